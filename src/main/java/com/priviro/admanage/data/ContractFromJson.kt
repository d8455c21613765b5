/*
 * Maps one JSON object to a Contract by passing it to the Contract constructor.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal val ContractFromJson: (JSONObject) -> Contract = { o: JSONObject ->
    Contract(o)
}
