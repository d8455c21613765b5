/*
 * Fetches the config endpoint through Api.get with no extra parameters each time it is invoked.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal class ConfigRequest() : suspend () -> JSONObject {
    override suspend operator fun invoke(): JSONObject {
        return Api.get(endpoint = "api/config_api.php")
    }
}
