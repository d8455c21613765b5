/*
 * Requests the salesperson list, passing the view model's keyword as the name parameter.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun fetchSalespersons(model: AppViewModel): JSONObject =
    Api.get("api/salesperson_api.php", mapOf("action" to "list", "name" to model.spKeyword))
