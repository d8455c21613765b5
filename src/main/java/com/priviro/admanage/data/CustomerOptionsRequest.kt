/*
 * Fetches the customer endpoint with only the list action and no other parameters, through
 * Api.get.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal class CustomerOptionsRequest() : suspend () -> JSONObject {
    override suspend operator fun invoke(): JSONObject {
        return Api.get(endpoint = "api/customer_api.php", params = mapOf("action" to "list"))
    }
}
