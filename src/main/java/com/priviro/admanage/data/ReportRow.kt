/*
 * Holds one labelled report row: a contract count plus amount, tax, total, received, balance and
 * commission figures.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class ReportRow(
    val label: String, val contractCount: Int,
    val amount: Double, val tax: Double, val total: Double,
    val received: Double, val balance: Double, val commission: Double,
) {
    /**
     * Builds the row from JSON, reading each money figure from its key with the _zmw suffix.
     */
    constructor(o: JSONObject) : this(
        o.str("label"), o.intv("contract_count"),
        o.dbl("amount_zmw"), o.dbl("tax_zmw"), o.dbl("total_zmw"),
        o.dbl("received_zmw"), o.dbl("balance_zmw"), o.dbl("commission_zmw"),
    )
}
