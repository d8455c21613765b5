/*
 * Fetches the billboard endpoint with only the list action, so none of the model's filter values
 * are sent.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal class BillboardOptionsRequest() : suspend () -> JSONObject {
    override suspend operator fun invoke(): JSONObject {
        return Api.get(endpoint = "api/billboard_api.php", params = mapOf("action" to "list"))
    }
}
