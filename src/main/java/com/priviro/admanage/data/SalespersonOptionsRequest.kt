/*
 * Fetches the salesperson endpoint with only the list action and no other parameters, through
 * Api.get.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal class SalespersonOptionsRequest() : suspend () -> JSONObject {
    override suspend operator fun invoke(): JSONObject {
        return Api.get(endpoint = "api/salesperson_api.php", params = mapOf("action" to "list"))
    }
}
