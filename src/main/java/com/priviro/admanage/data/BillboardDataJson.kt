package com.priviro.admanage.data

import org.json.JSONObject

/**
 * Yields the "data" array as JSON text, or "[]" when absent, so callers always get parseable array
 * text.
 */
internal val BillboardDataJson: (JSONObject) -> String = {
    it.optJSONArray("data")?.toString() ?: "[]"
}
