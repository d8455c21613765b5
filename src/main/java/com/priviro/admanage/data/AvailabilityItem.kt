/*
 * Pairs a billboard parsed from the same JSON object with its occupancies and conflict count;
 * isFree combines the billboard status with the occupancy list.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class AvailabilityItem(
    val billboard: Billboard,
    val occupancies: List<Occupancy>,
    val conflictCount: Int
) {
    constructor(o: JSONObject) : this(
        Billboard(o),
        parseList(o.optJSONArray("occupancies")) { Occupancy(it) },
        o.intv("conflict_count")
    )

    /** 当前可售：待命且无占档订单 */
    val isFree: Boolean get() = billboard.status == "available" && occupancies.isEmpty()
}
