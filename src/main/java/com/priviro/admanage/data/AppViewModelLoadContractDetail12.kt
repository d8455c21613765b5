package com.priviro.admanage.data

import org.json.JSONObject

/**
 * Maps one JSON object to a Photo for the contract detail lists.
 */
internal val AppViewModelLoadContractDetail12: (JSONObject) -> Photo = { it: JSONObject ->
    Photo(it)
}
