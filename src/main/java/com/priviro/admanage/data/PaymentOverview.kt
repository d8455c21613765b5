/*
 * Payment totals and counts of overdue contracts and unpaid items, from JSON.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class PaymentOverview(
    val received: Double, val balance: Double, val overdue: Int, val unpaid: Int
) {
    /**
     * Missing keys read as 0.
     */
    constructor(o: JSONObject) : this(
        o.dbl("total_received"), o.dbl("total_balance"),
        o.intv("overdue_contracts"), o.intv("unpaid_items")
    )
}
