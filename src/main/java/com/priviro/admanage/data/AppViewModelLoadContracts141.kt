package com.priviro.admanage.data

import org.json.JSONObject

/**
 * Maps one JSON object to a Contract, for response data arrays.
 */
internal val AppViewModelLoadContracts141: (JSONObject) -> Contract = { it: JSONObject ->
    Contract(it)
}
