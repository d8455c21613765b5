/*
 * Gives the response's "data" array back as JSON text, or "[]" when that key holds no array.
 */
package com.priviro.admanage.data

import org.json.JSONObject

object AvailabilityDataText : (JSONObject) -> String {
    override fun invoke(json: JSONObject) = json.optJSONArray("data")?.toString() ?: "[]"
}
