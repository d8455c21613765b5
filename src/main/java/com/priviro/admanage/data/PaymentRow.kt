/*
 * Holds one payment record built from a JSONObject, mapping its snake_case keys onto typed fields.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class PaymentRow(
    val contractId: Int, val code: String, val customerName: String,
    val billboardCode: String, val billboardCity: String, val salespersonName: String,
    val startDate: String, val endDate: String,
    val total: Double, val planAmount: Double, val paidAmount: Double, val balance: Double,
    val status: String,
) {
    /**
     * total is read from total_zmw, and status takes cstatus unless that is blank, then falls back
     * to status.
     */
    constructor(o: JSONObject) : this(
        o.intv("contract_id"), o.str("code"), o.str("customer_name"),
        o.str("billboard_code"), o.str("billboard_city"), o.str("salesperson_name"),
        o.str("start_date"), o.str("end_date"),
        o.dbl("total_zmw"), o.dbl("plan_amount"), o.dbl("paid_amount"), o.dbl("balance"),
        o.str("cstatus").ifBlank { o.str("status") })
}
