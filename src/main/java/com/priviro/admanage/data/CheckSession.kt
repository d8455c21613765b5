/*
 * Sends a GET to api/me_api.php through Api and returns the JSON reply.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun checkSession(): JSONObject = Api.get("api/me_api.php")
