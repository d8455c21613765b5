/*
 * Posts string-only settings with action "save"; any "action" key in the payload is replaced.
 */
package com.priviro.admanage.data

suspend fun saveSettings(payload: Map<String, String>) =
    Api.post("api/setting_api.php", payload + ("action" to "save"))
