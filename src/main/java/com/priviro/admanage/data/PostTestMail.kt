/*
 * Sends the given settings to the setting API under action test; because the added pair comes
 * last, it replaces any action key already in the payload.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal suspend fun postTestMail(payload: Map<String, String>): JSONObject =
    Api.post("api/setting_api.php", payload + ("action" to "test"))
