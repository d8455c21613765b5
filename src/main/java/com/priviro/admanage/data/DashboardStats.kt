/*
 * Dashboard counters and the received total, read from one JSON object.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class DashboardStats(
    val billboardTotal: Int, val billboardFree: Int, val monthlyContracts: Int,
    val totalReceived: Double, val expiringSoon: Int
) {
    /**
     * Keys that are missing, null or unparsable become 0 through intv and dbl.
     */
    constructor(o: JSONObject) : this(
        o.intv("billboard_total"), o.intv("billboard_free"),
        o.intv("monthly_contracts"), o.dbl("total_received"), o.intv("expiring_soon")
    )
}
