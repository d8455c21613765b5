/*
 * Posts action delete_photo to the contract API, sending the id under the plain id key.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun deleteContractPhoto(id: Int): JSONObject =
    Api.post("api/contract_api.php", mapOf("action" to "delete_photo", "id" to id))
