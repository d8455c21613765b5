/*
 * Wraps the Billboard constructor as a function value taking one JSON object.
 */
package com.priviro.admanage.data

import org.json.JSONObject

object BillboardParser : (JSONObject) -> Billboard {
    override fun invoke(json: JSONObject) = Billboard(json)
}
