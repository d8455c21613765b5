/*
 * Returns a response's data array as JSON text, or an empty array text when data is absent or not
 * an array.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal object UsersJsonText : (JSONObject) -> String {
    override fun invoke(it: JSONObject) =
        it.optJSONArray("data")?.toString() ?: "[]"
}
