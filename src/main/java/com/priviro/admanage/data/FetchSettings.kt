/*
 * Fetches the settings endpoint, passing no parameter map to Api.get.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun fetchSettings(): JSONObject = Api.get("api/setting_api.php")
