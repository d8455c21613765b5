/*
 * Posts action delete with the given id to the salesperson API and returns its JSON reply.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun deleteSalesperson(id: Int): JSONObject =
    Api.post("api/salesperson_api.php", mapOf("action" to "delete", "id" to id))
