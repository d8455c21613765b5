/*
 * Fetches one billboard's details as raw JSON through the billboard API's get action, keyed by id.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun loadBillboardDetail(billboardId: Int): JSONObject =
    Api.get("api/billboard_api.php", mapOf("action" to "get", "id" to billboardId.toString()))
