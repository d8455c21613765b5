/*
 * Fetches report data from the report API for the given dimension and range strings.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun fetchReports(dim: String, range: String): JSONObject =
    Api.get("api/report_api.php", mapOf("dim" to dim, "range" to range))
