/*
 * Posts a billboard payload with action "save"; any "action" key the caller supplied is
 * overwritten.
 */
package com.priviro.admanage.data

suspend fun saveBillboard(payload: Map<String, Any?>) = Api.post("api/billboard_api.php", payload + ("action" to "save"))
