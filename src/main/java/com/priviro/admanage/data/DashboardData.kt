/*
 * Bundles the dashboard stats with two contract lists parsed from one JSONObject.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class DashboardData(
    val stats: DashboardStats,
    val expiring: List<Contract>,
    val recent: List<Contract>
) {
    /**
     * A missing or non-object stats value falls back to an empty JSONObject, and each array
     * element becomes a Contract.
     */
    constructor(o: JSONObject) : this(
        stats    = DashboardStats(o.optJSONObject("stats") ?: JSONObject()),
        expiring = parseList(o.optJSONArray("expiring")) { Contract(it) },
        recent   = parseList(o.optJSONArray("recent"))   { Contract(it) }
    )
}
