/*
 * Holds one salesperson's contact details, commission rate, note, status and contract count, built
 * from a JSON object.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class Salesperson(
    val id: Int, val code: String, val name: String, val phone: String,
    val email: String, val commissionRate: Double, val note: String,
    val status: Int, val contractCount: Int,
) {
    /**
     * A JSON null status becomes 1 instead of being read through intv.
     */
    constructor(o: JSONObject) : this(
        o.intv("id"), o.str("code"), o.str("name"), o.str("phone"),
        o.str("email"), o.dbl("commission_rate"), o.str("note"),
        if (o.isNull("status")) 1 else o.intv("status"), o.intv("contract_count"),
    )
}
