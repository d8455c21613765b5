/*
 * One payment line of a contract: due and paid amounts, dates, method, invoice and status, read
 * from JSON.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class PaymentItem(
    val id: Int, val contractId: Int, val dueDate: String, val amount: Double,
    val paidAmount: Double, val paidDate: String, val method: String,
    val invoiceNo: String, val status: String, val note: String
) {
    /**
     * Amounts come from the _zmw keys, and missing fields read as 0 or empty text.
     */
    constructor(o: JSONObject) : this(
        o.intv("id"), o.intv("contract_id"), o.str("due_date"),
        o.dbl("amount_zmw"), o.dbl("paid_amount_zmw"), o.str("paid_date"),
        o.str("method"), o.str("invoice_no"), o.str("status"), o.str("note")
    )
}
