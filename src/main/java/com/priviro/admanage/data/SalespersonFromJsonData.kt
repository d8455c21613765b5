/*
 * Wraps Salesperson construction as a function value, used by SalespersonsDataParser on response
 * data elements.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal object SalespersonFromJsonData : (JSONObject) -> Salesperson {
    override fun invoke(it: JSONObject) = Salesperson(it)
}
