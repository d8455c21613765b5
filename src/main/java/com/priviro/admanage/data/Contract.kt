/*
 * Holds one advertising contract as an immutable record, built either from values or from a
 * JSONObject whose snake_case keys map one by one onto the properties. Money amounts come from
 * keys ending in _zmw, while discount and tax_rate are read without that suffix.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class Contract(
    val id: Int,
    val code: String,
    val billboardId: Int,
    val billboardCode: String,
    val billboardCity: String,
    val customerId: Int,
    val customerName: String,
    val customerEmail: String,
    val salespersonId: Int,
    val salespersonName: String,
    val startDate: String,
    val endDate: String,
    val listPrice: Double,
    val discount: Double,
    val amount: Double,
    val taxRate: Double,
    val tax: Double,
    val total: Double,
    val status: String,
    val note: String,
    val artworkImage: String,
    val paymentCount: Int
) {
    /**
     * Reads each property through the str, intv and dbl helpers, so a changed server key name only
     * needs its string edited here.
     */
    constructor(o: JSONObject) : this(
        id            = o.intv("id"),
        code          = o.str("code"),
        billboardId   = o.intv("billboard_id"),
        billboardCode = o.str("billboard_code"),
        billboardCity = o.str("billboard_city"),
        customerId    = o.intv("customer_id"),
        customerName  = o.str("customer_name"),
        customerEmail = o.str("customer_email"),
        salespersonId   = o.intv("salesperson_id"),
        salespersonName = o.str("salesperson_name"),
        startDate     = o.str("start_date"),
        endDate       = o.str("end_date"),
        listPrice     = o.dbl("list_price_zmw"),
        discount      = o.dbl("discount"),
        amount        = o.dbl("amount_zmw"),
        taxRate       = o.dbl("tax_rate"),
        tax           = o.dbl("tax_zmw"),
        total         = o.dbl("total_zmw"),
        status        = o.str("status"),
        note          = o.str("note"),
        artworkImage  = o.str("artwork_image"),
        paymentCount  = o.intv("payment_count")
    )

    /**
     * Joins the non-blank values among code and city with " · ", so code B12 with a blank city
     * gives "B12" and two blank values give "".
     */
    val billboardText: String
        get() = listOf(billboardCode, billboardCity).filter { it.isNotBlank() }.joinToString(" · ")
}
