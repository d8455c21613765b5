/*
 * Posts action delete with the given id to the contract API and returns its JSON reply.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun deleteContract(id: Int): JSONObject =
    Api.post("api/contract_api.php", mapOf("action" to "delete", "id" to id))
