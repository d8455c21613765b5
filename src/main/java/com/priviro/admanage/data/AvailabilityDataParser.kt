/*
 * Turns a response's "data" array into availability items by handing it, with
 * AvailabilityItemConverter, to parseList.
 */
package com.priviro.admanage.data

import org.json.JSONObject

object AvailabilityDataParser : (JSONObject) -> List<AvailabilityItem> {
    override fun invoke(json: JSONObject) = parseList(json.optJSONArray("data"), AvailabilityItemConverter)
}
