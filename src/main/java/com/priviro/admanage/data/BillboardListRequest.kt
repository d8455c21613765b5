/*
 * Builds the billboard list query from the model's current code, city, material and status values
 * and fetches it through Api.get when invoked.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal class BillboardListRequest(private val model: AppViewModel) : suspend () -> JSONObject {
    override suspend operator fun invoke(): JSONObject {
        // The model fields are read on each call, so later changes to them affect the next
        // request.
        return Api.get(
            endpoint = "api/billboard_api.php",
            params = mapOf("action" to "list", "code" to model.bbCode, "city" to model.bbCity, "material" to model.bbMaterial, "status" to model.bbStatus)
        )
    }
}
