package com.priviro.admanage.data

import org.json.JSONArray
import org.json.JSONObject

/* ---------- Lenient field extractors -----------------------------------
   Tolerate missing keys, JSON null, the literal "null" and numbers sent
   as strings; anything unreadable falls back to "" or 0. */

fun JSONObject.str(key: String): String =
    if (isNull(key)) "" else optString(key, "").let { if (it == "null") "" else it.trim() }

/** Lenient money/float. JSON number, numeric string or null → value or 0. */
fun JSONObject.dbl(key: String): Double {
    if (isNull(key)) return 0.0
    val primitive = optDouble(key)
    // optDouble yields NaN for non-numeric values, which is the signal to retry as a trimmed
    // string.
    return if (!primitive.isNaN()) primitive else str(key).toDoubleOrNull() ?: 0.0
}

/** Lenient integer. Same tolerance as dbl(). */
fun JSONObject.intv(key: String): Int {
    if (isNull(key)) return 0
    val n = optInt(key)
    // optInt also returns 0 for non-numeric strings, so only a zero falls through to the string
    // parse; "12.7" becomes 12.
    if (n != 0) return n
    return str(key).toDoubleOrNull()?.toInt() ?: 0
}

/** Parse a JSONArray into a list, skipping non-object / malformed entries. */
fun <T> parseList(arr: JSONArray?, mapper: (JSONObject) -> T): List<T> {
    if (arr == null) return emptyList()
    val out = ArrayList<T>(arr.length())
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        // A mapper that throws drops only that entry; the rest of the list still loads.
        runCatching { out.add(mapper(o)) }
    }
    return out
}

/* ---------- Number formatting ----------------------------------------- */

fun fmtNum(v: Double): String {
    // Rounds to two decimals first, so 3.999 shows as "4" and 2.5 as "2.50".
    val r = Math.round(v * 100) / 100.0
    return if (r == Math.floor(r) && !r.isInfinite()) String.format("%,.0f", r)
    else String.format("%,.2f", r)
}

fun fmtMoney(v: Double, symbol: String = "K"): String = "$symbol ${fmtNum(v)}"
