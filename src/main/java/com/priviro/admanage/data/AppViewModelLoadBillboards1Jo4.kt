package com.priviro.admanage.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * optJSONArray returns null when "data" is missing or not an array; parseList receives that null.
 */
internal val AppViewModelLoadBillboards1Jo4: (JSONObject) -> List<Billboard> = { it: JSONObject ->
    val darr: JSONArray? = it.optJSONArray("data")
    parseList(darr, AppViewModelLoadBillboards1Jo41)
}
