/*
 * Holds one customer record, built either from values or from a JSONObject with snake_case keys.
 */
package com.priviro.admanage.data

import org.json.JSONObject

data class Customer(
    val id: Int,
    val code: String,
    val name: String,
    val contactPerson: String,
    val phone: String,
    val email: String,
    val address: String,
    val industry: String,
    val note: String,
    val contractCount: Int
) {
    /**
     * Only id and contract_count are read as integers through intv, and every other field is read
     * as text through str.
     */
    constructor(o: JSONObject) : this(
        id = o.intv("id"),
        code = o.str("code"),
        name = o.str("name"),
        contactPerson = o.str("contact_person"),
        phone = o.str("phone"),
        email = o.str("email"),
        address = o.str("address"),
        industry = o.str("industry"),
        note = o.str("note"),
        contractCount = o.intv("contract_count")
    )
}
