/*
 * One code's date range and customer, read from JSON.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class Occupancy(
    val code: String, val startDate: String, val endDate: String, val customerName: String
) {
    /**
     * Keys that are absent or null become empty strings.
     */
    constructor(o: JSONObject) : this(
        o.str("code"), o.str("start_date"), o.str("end_date"), o.str("customer_name")
    )
}
