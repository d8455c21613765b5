/*
 * Posts action delete with the given id to the user API and returns its JSON reply.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun deleteUser(id: Int): JSONObject =
    Api.post("api/user_api.php", mapOf("action" to "delete", "id" to id))
