/*
 * Posts action delete with the given id to the payment API and returns its JSON reply.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun deletePayment(id: Int): JSONObject =
    Api.post("api/payment_api.php", mapOf("action" to "delete", "id" to id))
