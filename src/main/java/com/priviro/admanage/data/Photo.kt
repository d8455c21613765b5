/*
 * Holds one photo built from JSON; thumbPath falls back to file_path when blank.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class Photo(val id: Int, val filePath: String, val thumbPath: String) {
    constructor(o: JSONObject) : this(o.intv("id"), o.str("file_path"),
        o.str("thumb_path").ifBlank { o.str("file_path") })
}
