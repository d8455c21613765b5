package com.priviro.admanage.data

import org.json.JSONObject

/**
 * Maps one element of the "data" array to a Billboard for parseList.
 */
internal val AppViewModelLoadBillboards1Jo41: (JSONObject) -> Billboard = { it: JSONObject ->
    Billboard(it)
}
