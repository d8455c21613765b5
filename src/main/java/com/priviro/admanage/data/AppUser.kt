/*
 * Holds one user record parsed from a JSON object.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class AppUser(
    val id: Int,
    val username: String,
    val fullName: String,
    val email: String,
    val phone: String,
    val role: String,
    val salespersonId: Int,
    val salespersonName: String,
    val status: Int,
) {
    /**
     * Uses the str and intv helpers for each field. Status falls back to 1 when the "status" key
     * is absent or holds JSON null.
     */
    constructor(o: JSONObject) : this(
        id = o.intv("id"),
        username = o.str("username"),
        fullName = o.str("full_name"),
        email = o.str("email"),
        phone = o.str("phone"),
        role = o.str("role"),
        salespersonId = o.intv("salesperson_id"),
        salespersonName = o.str("salesperson_name"),
        status = if (o.isNull("status")) 1 else o.intv("status"),
    )
}
