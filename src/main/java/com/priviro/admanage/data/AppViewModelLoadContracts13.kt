package com.priviro.admanage.data

import org.json.JSONArray

/**
 * Parses cached contract JSON array text; invalid text throws JSONException.
 */
internal val AppViewModelLoadContracts13: (String) -> List<Contract> = { it: String ->
    val outer: JSONArray = JSONArray(it)
    parseList(outer, AppViewModelLoadContracts131)
}
