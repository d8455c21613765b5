/*
 * Turns a response's data array into Salesperson values through parseList, building each element
 * with SalespersonFromJsonData.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal object SalespersonsDataParser : (JSONObject) -> List<Salesperson> {
    override fun invoke(jo: JSONObject) =
        parseList(jo.optJSONArray("data"), SalespersonFromJsonData)
}
