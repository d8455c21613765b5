package com.priviro.admanage.data

import org.json.JSONObject

/**
 * optJSONArray returns null when "data" is missing or not an array; parseList receives that null.
 */
internal val BillboardDataParser: (JSONObject) -> List<Billboard> = {
    parseList(it.optJSONArray("data"), BillboardFromJson)
}
