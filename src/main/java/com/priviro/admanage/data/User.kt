/*
 * Holds a user's identity, role and linked salesperson id, and derives permission flags from the
 * role string.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class User(
    val id: Int, val username: String, val fullName: String, val email: String,
    val role: String, val salespersonId: Int,
) {
    constructor(o: JSONObject) : this(
        o.intv("id"), o.str("username"), o.str("full_name"), o.str("email"),
        o.str("role"), o.intv("salesperson_id"),
    )
    val isAdmin get() = role == "admin"
    val isFinance get() = role == "finance"
    /**
     * True for admin or finance; the role checks are exact, case-sensitive string matches.
     */
    val canWriteMoney get() = isAdmin || isFinance
}
