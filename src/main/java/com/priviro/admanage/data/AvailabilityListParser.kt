/*
 * Parses JSON array text into availability items; malformed text makes the JSONArray constructor
 * throw.
 */
package com.priviro.admanage.data

import org.json.JSONArray

object AvailabilityListParser : (String) -> List<AvailabilityItem> {
    override fun invoke(data: String) = parseList(JSONArray(data), AvailabilityItemParser)
}
