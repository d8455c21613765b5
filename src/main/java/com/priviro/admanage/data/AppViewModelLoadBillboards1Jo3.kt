package com.priviro.admanage.data

import org.json.JSONArray

/**
 * Parses a cached JSON array string; JSONArray throws JSONException when the text is not a valid
 * array.
 */
internal val AppViewModelLoadBillboards1Jo3: (String) -> List<Billboard> = { it: String ->
    val outer: JSONArray = JSONArray(it)
    parseList(outer, AppViewModelLoadBillboards1Jo41)
}
