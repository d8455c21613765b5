/*
 * Wraps the AvailabilityItem constructor as a function value that builds one item from JSON.
 */
package com.priviro.admanage.data

import org.json.JSONObject

object AvailabilityItemConverter : (JSONObject) -> AvailabilityItem {
    override fun invoke(json: JSONObject) = AvailabilityItem(json)
}
