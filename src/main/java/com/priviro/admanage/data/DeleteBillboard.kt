/*
 * Posts action delete with the given id to the billboard API and returns its JSON reply.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun deleteBillboard(id: Int): JSONObject =
    Api.post("api/billboard_api.php", mapOf("action" to "delete", "id" to id))
