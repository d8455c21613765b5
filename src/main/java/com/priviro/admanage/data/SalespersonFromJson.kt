/*
 * Wraps Salesperson construction as a function value, used by SalespersonsParser for each parsed
 * element.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal object SalespersonFromJson : (JSONObject) -> Salesperson {
    override fun invoke(o: JSONObject) = Salesperson(o)
}
