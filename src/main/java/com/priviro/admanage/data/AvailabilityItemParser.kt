/*
 * Builds one AvailabilityItem from a JSON object; AvailabilityListParser passes it to parseList.
 */
package com.priviro.admanage.data

import org.json.JSONObject

object AvailabilityItemParser : (JSONObject) -> AvailabilityItem {
    override fun invoke(json: JSONObject) = AvailabilityItem(json)
}
