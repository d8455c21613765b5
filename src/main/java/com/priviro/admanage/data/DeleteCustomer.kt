/*
 * Posts action delete with the given id to the customer API and returns its JSON reply.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun deleteCustomer(id: Int): JSONObject =
    Api.post("api/customer_api.php", mapOf("action" to "delete", "id" to id))
