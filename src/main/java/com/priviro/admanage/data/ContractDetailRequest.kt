/*
 * Fetches one contract from the contract endpoint with the get action, sending the id given at
 * construction as its decimal text.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal class ContractDetailRequest(private val id: Int) : suspend () -> JSONObject {
    override suspend operator fun invoke(): JSONObject {
        return Api.get(
            endpoint = "api/contract_api.php",
            params = mapOf("action" to "get", "id" to id.toString())
        )
    }
}
