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
    constructor(o: JSONObject) : this(
        id = intv(o, "id"),
        username = str(o, "username"),
        fullName = str(o, "full_name"),
        email = str(o, "email"),
        phone = str(o, "phone"),
        role = str(o, "role"),
        salespersonId = intv(o, "salesperson_id"),
        salespersonName = str(o, "salesperson_name"),
        status = if (o.isNull("status")) 1 else intv(o, "status"),
    )
}
