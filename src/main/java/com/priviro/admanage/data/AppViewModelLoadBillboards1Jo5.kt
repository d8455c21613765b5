package com.priviro.admanage.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Yields the "data" array as JSON text, or "[]" when absent, so callers always get parseable array
 * text.
 */
internal val AppViewModelLoadBillboards1Jo5: (JSONObject) -> String = { it: JSONObject ->
    val darr: JSONArray? = it.optJSONArray("data")
    val text: String? = if (darr != null) {
        darr.toString()
    } else {
        null
    }
    if (text != null) {
        text
    } else {
        "[]"
    }
}
