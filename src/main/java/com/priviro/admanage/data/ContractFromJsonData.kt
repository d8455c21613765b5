/*
 * Maps one JSON object to a Contract by passing it to the Contract constructor.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal val ContractFromJsonData: (JSONObject) -> Contract = {
    Contract(it)
}
