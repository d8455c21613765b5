// Stands in for the app's PHP back end: a test-only stand-in, not the real server.
// This file: settings, users, contract/quotation documents (PDF + outbox mail) and the update check.
package com.priviro.admanage.stub

import java.io.ByteArrayOutputStream
import java.time.LocalDate
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.json.JSONObject

private const val USER_FIELDS = "username:s full_name:s email:s phone:s role:s=sales salesperson_id:i status:i=1"

/** Splits `to` on commas, semicolons and spaces; blank or malformed addresses fail. */
private fun recipients(raw: String): List<String> {
    val list = raw.split(Regex("[,;\\s]+")).filter { it.isNotBlank() }.distinct()
    if (list.isEmpty()) throw Fail("Please enter at least one recipient")
    list.firstOrNull { !Regex("[^@\\s]+@[^@\\s]+").matches(it) }?.let { throw Fail("Invalid email address: $it") }
    return list
}

internal fun Store.settingApi(r: Req): JSONObject = when (r.action.ifBlank { if (r.method == "POST") "save" else "get" }) {
    "get" -> ok().apply { settings.forEach { (k, v) -> put(k, v) } }
    "save" -> {
        val next = LinkedHashMap(settings)
        settings.keys.forEach { k -> r.raw(k)?.let { next[k] = it.trim() } }
        if (next["company_name"].isNullOrBlank()) throw Fail("Company name is required")
        if (next["reminder_days"]?.toIntOrNull() !in 1..90) throw Fail("Reminder days must be between 1 and 90")
        settings.putAll(next)
        ok("message" to "Settings saved")
    }
    "test" -> {
        val to = recipients(r.str("to"))
        outbox += Mail(to, "Test mail from ${settings["company_name"]}", "This is a test mail sent from the AdManage settings.", null, null)
        ok("message" to "Test mail sent to ${to.joinToString(", ")}")
    }
    else -> throw Fail("Unknown action")
}

internal fun Store.userApi(r: Req): JSONObject = when (r.action.ifBlank { "list" }) {
    "list" -> ok(
        "data" to arr(users.all().map { userOut(it) }),
        "salespersons" to arr(salespersons.all().map { s -> s.copy().put("contract_count", contracts.all().count { it.i("salesperson_id") == s.i("id") }) }),
    )
    "save" -> {
        val id = r.int("id")
        val existing = if (id > 0) users[id] ?: throw Fail("User not found") else null
        val row = existing?.copy() ?: JSONObject()
        fill(row, r, USER_FIELDS, existing == null)
        val name = row.s("username")
        if (name.isBlank()) throw Fail("Username is required")
        if (users.all().any { it.s("username").equals(name, ignoreCase = true) && it.i("id") != id }) throw Fail("Username $name is already taken")
        if (row.s("role") !in listOf("admin", "sales", "finance")) throw Fail("Unknown role ${row.s("role")}")
        if (row.i("salesperson_id") != 0 && salespersons[row.i("salesperson_id")] == null) throw Fail("Salesperson not found")
        if (row.s("full_name").isBlank()) row.put("full_name", name)
        val password = r.raw("password") ?: ""
        if (password.isNotEmpty()) row.put("password", password)
        else if (existing == null) throw Fail("A password is required for a new user")
        if (existing == null) ok("id" to users.add(row))
        else { row.keys().forEach { existing.put(it, row.get(it)) }; ok("id" to id) }
    }
    "delete" -> {
        val u = users[r.int("id")] ?: throw Fail("User not found")
        if (u.i("id") == r.userId) throw Fail("You cannot delete your own account")
        users.remove(u.i("id")); sessions.values.removeAll { it == u.i("id") }
        ok()
    }
    else -> throw Fail("Unknown action")
}

internal fun Store.documentApi(r: Req): Any {
    val quotation = r.action.contains("quotation")
    val title = if (quotation) "Quotation" else "Contract"
    return when (r.action) {
        "contract_pdf", "quotation_pdf" -> {
            val c = contracts[r.int("id")] ?: throw Fail("Contract not found", 404)
            Reply(200, "application/pdf", pdf(c, title), mapOf("Content-Disposition" to "inline; filename=\"${title}_${c.s("code")}.pdf\""))
        }
        "send_contract", "send_quotation" -> {
            val c = contracts[r.int("id")] ?: throw Fail("Contract not found")
            val to = recipients(r.str("to"))
            val o = contractOut(c); val company = settings["company_name"] ?: ""
            val body = "Dear ${o.s("customer_name").ifBlank { "customer" }},\n\nPlease find attached ${title.lowercase()} ${c.s("code")} " +
                "for billboard ${o.s("billboard_code")} (${c.s("start_date")} to ${c.s("end_date")}).\n\n" +
                r.str("note").let { if (it.isBlank()) "" else "$it\n\n" } + company
            outbox += Mail(to, "$title ${c.s("code")} - $company", body, "${title}_${c.s("code")}.pdf", pdf(c, title))
            ok("message" to "$title ${c.s("code")} sent to ${to.joinToString(", ")}")
        }
        else -> throw Fail("Unknown action")
    }
}

/** A one-page PDF of the contract: parties, billboard, period and amounts. */
private fun Store.pdf(c: JSONObject, title: String): ByteArray {
    val o = contractOut(c); val b = billboards[c.i("billboard_id")]; val cu = customers[c.i("customer_id")]
    val k = settings["currency_symbol"] ?: ""
    fun money(v: Double) = "$k ${"%,.2f".format(v)}"
    val lines = listOf(
        settings["company_name"] ?: "", "${title.uppercase()} ${c.s("code")}", "Date: ${LocalDate.now()}", "",
        "Customer: ${o.s("customer_name")}", "Contact: ${cu?.s("contact_person") ?: ""}  ${cu?.s("phone") ?: ""}  ${o.s("customer_email")}",
        "Address: ${cu?.s("address") ?: ""}", "",
        "Billboard: ${o.s("billboard_code")} ${b?.s("name") ?: ""}",
        "Location: " + listOf(b?.s("city"), b?.s("area"), b?.s("road")).filter { !it.isNullOrBlank() }.joinToString(" / "),
        "Size: ${b?.d("width_m") ?: 0.0} x ${b?.d("height_m") ?: 0.0} m", "Period: ${c.s("start_date")} to ${c.s("end_date")}",
        "Salesperson: ${o.s("salesperson_name")}", "",
        "List price: ${money(c.d("list_price_zmw"))}", "Discount: ${c.d("discount")} %", "Amount: ${money(c.d("amount_zmw"))}",
        "Tax (${c.d("tax_rate")} %): ${money(c.d("tax_zmw"))}", "Total: ${money(c.d("total_zmw"))}", "",
        "Note: ${c.s("note")}",
    )
    PDDocument().use { doc ->
        val page = PDPage(PDRectangle.A4); doc.addPage(page)
        PDPageContentStream(doc, page).use { cs ->
            cs.beginText(); cs.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 11f); cs.newLineAtOffset(50f, 790f)
            // The standard font only covers Latin-1, so anything else is drawn as '?'.
            lines.forEach { line -> cs.showText(line.map { if (it.code in 32..126 || it.code in 161..255) it else '?' }.joinToString("")); cs.newLineAtOffset(0f, -18f) }
            cs.endText()
        }
        return ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }
}

private fun versionParts(v: String) = v.split('.').map { p -> p.filter(Char::isDigit).toIntOrNull() ?: 0 }.let { it + List(maxOf(0, 3 - it.size)) { 0 } }

private fun versionNewer(remote: String, current: String): Boolean {
    val a = versionParts(remote); val b = versionParts(current)
    for (i in 0 until maxOf(a.size, b.size)) { val x = a.getOrElse(i) { 0 }; val y = b.getOrElse(i) { 0 }; if (x != y) return x > y }
    return false
}

/** The offer counts when its version is newer than `v` or its code is above `code`. */
internal fun Store.checkUpdate(r: Req): JSONObject {
    val o = update
    val newer = o != null && (versionNewer(o.version, r.str("v")) || (r.str("code").toIntOrNull()?.let { o.code > it } ?: false))
    if (o == null || !newer) return ok("has_update" to false, "version" to r.str("v"))
    return ok("has_update" to true, "version" to o.version, "code" to o.code, "apk_url" to o.apkUrl, "notes" to o.notes, "size_text" to o.sizeText)
}
