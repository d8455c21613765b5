package com.priviro.admanage.data

import org.json.JSONArray

/**
 * Parses a cached JSON array string; JSONArray throws JSONException when the text is not a valid
 * array.
 */
internal val BillboardListParser: (String) -> List<Billboard> = {
    parseList(JSONArray(it), BillboardFromJson)
}
