/*
 * Parses JSON array text into salespersons; malformed or non-array text makes the JSONArray
 * constructor throw.
 */
package com.priviro.admanage.data

import org.json.JSONArray

internal object SalespersonsParser : (String) -> List<Salesperson> {
    override fun invoke(it: String) =
        parseList(JSONArray(it), SalespersonFromJson)
}
