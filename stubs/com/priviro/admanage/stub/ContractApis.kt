// Stands in for the app's PHP back end: a test-only stand-in, not the real server.
// This file: contracts (with photos and artwork), payments, the dashboard and reports.
package com.priviro.admanage.stub

import java.time.LocalDate
import org.json.JSONObject

private const val CONTRACT_FIELDS = "code:s billboard_id:i customer_id:i salesperson_id:i start_date:s end_date:s " +
    "list_price_zmw:d discount:d tax_rate:d status:s=pending note:s"
private const val PAYMENT_FIELDS = "contract_id:i due_date:s amount_zmw:d paid_amount_zmw:d paid_date:s method:s invoice_no:s status:s=unpaid note:s"

private fun today() = LocalDate.now().toString()

private fun Store.contract(id: Int) = contracts[id] ?: throw Fail("Contract not found")

private fun Store.itemsOf(contractId: Int) = payments.all().filter { it.i("contract_id") == contractId }
private fun Store.paidOf(contractId: Int) = r2(itemsOf(contractId).sumOf { it.d("paid_amount_zmw") })

/** A contract row with the names the client shows next to it. */
internal fun Store.contractOut(c: JSONObject): JSONObject {
    val b = billboards[c.i("billboard_id")]; val cu = customers[c.i("customer_id")]
    return c.copy().put("billboard_code", b?.s("code") ?: "").put("billboard_name", b?.s("name") ?: "")
        .put("billboard_city", b?.s("city") ?: "").put("customer_name", cu?.s("name") ?: "").put("customer_email", cu?.s("email") ?: "")
        .put("salesperson_name", salespersons[c.i("salesperson_id")]?.s("name") ?: "").put("payment_count", itemsOf(c.i("id")).size)
}

private fun validDate(s: String) = runCatching { LocalDate.parse(s) }.isSuccess

internal fun Store.contractApi(r: Req): Any = when (r.action.ifBlank { "list" }) {
    "list" -> {
        val rows = contracts.all().filter {
            like(it.s("code"), r.str("code")) && same(it.s("status"), r.str("status")) && overlaps(it, r.str("from"), r.str("to"))
        }.sortedByDescending { it.i("id") }.map { contractOut(it) }
        ok("data" to arr(rows), "total" to rows.size)
    }
    "get" -> contract(r.int("id")).let { ok("data" to contractOut(it), "photos" to arr(photosOf("contract", it.i("id")))) }
    "save" -> saveContract(r)
    "delete" -> {
        val c = contract(r.int("id"))
        itemsOf(c.i("id")).forEach { payments.remove(it.i("id")) }
        photos.all().filter { it.s("owner") == "contract" && it.i("owner_id") == c.i("id") }.forEach { deletePhoto("contract", it.i("id")) }
        contracts.remove(c.i("id")); ok()
    }
    "upload_photo" -> addPhoto(r, "contract", contract(r.int("contract_id")).i("id"), "photo")
    "upload_artwork" -> {
        val c = contract(r.int("contract_id"))
        val path = storeFile(r.files["artwork"] ?: throw Fail("No file uploaded"), "artwork", "contract${c.i("id")}")
        c.put("artwork_image", path)
        ok("file_path" to path, "artwork_image" to path)
    }
    "delete_photo" -> deletePhoto("contract", r.int("id"))
    else -> throw Fail("Unknown action")
}

/** Saves a contract; discount is a percentage of the list price, tax_rate a percentage of the amount. */
private fun Store.saveContract(r: Req): JSONObject {
    val id = r.int("id")
    val existing = if (id > 0) contract(id) else null
    val row = existing?.copy() ?: JSONObject().put("artwork_image", "")
    fill(row, r, CONTRACT_FIELDS, existing == null)
    if (billboards[row.i("billboard_id")] == null) throw Fail("Please choose a billboard")
    if (customers[row.i("customer_id")] == null) throw Fail("Please choose a customer")
    if (row.i("salesperson_id") != 0 && salespersons[row.i("salesperson_id")] == null) throw Fail("Salesperson not found")
    if (!validDate(row.s("start_date")) || !validDate(row.s("end_date"))) throw Fail("Start and end dates are required (yyyy-MM-dd)")
    if (row.s("start_date") > row.s("end_date")) throw Fail("The end date must not be before the start date")
    if (row.d("discount") !in 0.0..100.0) throw Fail("Discount must be between 0 and 100 (%)")
    if (row.d("tax_rate") !in 0.0..100.0) throw Fail("Tax rate must be between 0 and 100 (%)")
    if (row.s("code").isBlank()) {
        val prefix = "CT" + row.s("start_date").replace("-", "").take(6) + "-"
        row.put("code", generateSequence(1) { it + 1 }.map { prefix + it.toString().padStart(3, '0') }
            .first { c -> contracts.all().none { it.s("code") == c } })
    }
    if (contracts.all().any { it.s("code").equals(row.s("code"), ignoreCase = true) && it.i("id") != id }) throw Fail("Contract code ${row.s("code")} already exists")
    val amount = r2(row.d("list_price_zmw") * (1 - row.d("discount") / 100))
    val tax = r2(amount * row.d("tax_rate") / 100)
    row.put("amount_zmw", amount).put("tax_zmw", tax).put("total_zmw", r2(amount + tax))
    if (existing == null) return ok("id" to contracts.add(row), "code" to row.s("code"))
    row.keys().forEach { existing.put(it, row.get(it)) }
    return ok("id" to id, "code" to row.s("code"))
}

private fun payStatus(total: Double, paid: Double) = when {
    paid <= 0.0 -> "unpaid"
    paid + 0.005 >= total -> "paid"
    else -> "partial"
}

internal fun Store.paymentApi(r: Req): JSONObject = when (r.action.ifBlank { "list" }) {
    "list" -> {
        val rows = contracts.all().sortedByDescending { it.i("id") }.map { c ->
            val plan = r2(itemsOf(c.i("id")).sumOf { it.d("amount_zmw") }); val paid = paidOf(c.i("id")); val total = c.d("total_zmw")
            val o = contractOut(c)
            JSONObject().put("contract_id", c.i("id")).put("code", c.s("code")).put("customer_name", o.s("customer_name"))
                .put("billboard_code", o.s("billboard_code")).put("billboard_name", o.s("billboard_name")).put("billboard_city", o.s("billboard_city"))
                .put("salesperson_name", o.s("salesperson_name")).put("start_date", c.s("start_date")).put("end_date", c.s("end_date"))
                .put("total_zmw", total).put("plan_amount", plan).put("paid_amount", paid).put("balance", r2(total - paid))
                .put("status", payStatus(total, paid)).put("cstatus", c.s("status"))
        }.filter {
            like(it.s("customer_name"), r.str("customer")) && same(it.s("status"), r.str("status")) &&
                (like(it.s("billboard_code"), r.str("billboard")) || like(it.s("billboard_name"), r.str("billboard")))
        }
        ok("data" to arr(rows), "total" to rows.size)
    }
    "overview" -> {
        val open = payments.all().filter { it.s("status") != "paid" }
        ok(
            "total_received" to r2(payments.all().sumOf { it.d("paid_amount_zmw") }),
            "total_balance" to r2(contracts.all().sumOf { it.d("total_zmw") - paidOf(it.i("id")) }),
            "overdue_contracts" to open.filter { it.s("due_date").isNotBlank() && it.s("due_date") < today() }.map { it.i("contract_id") }.distinct().size,
            "unpaid_items" to open.size,
        )
    }
    "detail" -> {
        val c = contract(r.int("contract_id"))
        ok("data" to arr(itemsOf(c.i("id")).sortedWith(compareBy({ it.s("due_date") }, { it.i("id") }))))
    }
    "save" -> {
        val id = r.int("id")
        val existing = if (id > 0) payments[id] ?: throw Fail("Payment not found") else null
        val row = existing?.copy() ?: JSONObject()
        fill(row, r, PAYMENT_FIELDS, existing == null)
        if (contracts[row.i("contract_id")] == null) throw Fail("Contract not found")
        if (row.d("amount_zmw") < 0 || row.d("paid_amount_zmw") < 0) throw Fail("Amounts must not be negative")
        if (existing == null) ok("id" to payments.add(row))
        else { row.keys().forEach { existing.put(it, row.get(it)) }; ok("id" to id) }
    }
    "delete" -> { payments.remove(r.int("id")) ?: throw Fail("Payment not found"); ok() }
    else -> throw Fail("Unknown action")
}

internal fun Store.dashboard(): JSONObject {
    val today = today(); val month = today.take(7)
    val days = settings["reminder_days"]?.toIntOrNull() ?: 30
    val horizon = LocalDate.now().plusDays(days.toLong()).toString()
    val active = contracts.all().filter { it.s("status") == "active" }
    val busy = active.filter { it.s("start_date") <= today && it.s("end_date") >= today }.map { it.i("billboard_id") }.toSet()
    val expiring = active.filter { it.s("end_date") in today..horizon }.sortedBy { it.s("end_date") }
    val stats = JSONObject()
        .put("billboard_total", billboards.all().size)
        .put("billboard_free", billboards.all().count { it.s("status") == "available" && it.i("id") !in busy })
        .put("monthly_contracts", contracts.all().count { it.s("start_date").startsWith(month) })
        .put("total_received", r2(payments.all().sumOf { it.d("paid_amount_zmw") }))
        .put("expiring_soon", expiring.size)
    return ok(
        "stats" to stats, "expiring" to arr(expiring.map { contractOut(it) }),
        "recent" to arr(contracts.all().sortedByDescending { it.i("id") }.take(5).map { contractOut(it) }),
    )
}

private val REPORT_KEYS = listOf("amount_zmw", "tax_zmw", "total_zmw", "received_zmw", "balance_zmw", "commission_zmw")

internal fun Store.report(r: Req): JSONObject {
    val now = LocalDate.now(); val first = now.withDayOfMonth(1)
    val dim = r.str("dim").ifBlank { "month" }
    if (dim !in listOf("month", "billboard", "city", "salesperson", "customer")) throw Fail("Unknown dimension $dim")
    val starts = contracts.all().map { it.s("start_date") }.filter { it.isNotBlank() }.sorted()
    val (from, to) = when (r.str("range").ifBlank { "this_month" }) {
        "this_month" -> first.toString() to first.plusMonths(1).minusDays(1).toString()
        "last_month" -> first.minusMonths(1).toString() to first.minusDays(1).toString()
        "6_months" -> first.minusMonths(5).toString() to first.plusMonths(1).minusDays(1).toString()
        "year" -> now.withDayOfYear(1).toString() to now.withMonth(12).withDayOfMonth(31).toString()
        "all" -> (starts.firstOrNull() ?: first.toString()) to (starts.lastOrNull() ?: now.toString())
        else -> throw Fail("Unknown range ${r.str("range")}")
    }
    val inRange = contracts.all().filter { it.s("start_date") in from..to }
    val groups = inRange.groupBy { c ->
        when (dim) {
            "month" -> c.s("start_date").take(7)
            "billboard" -> billboards[c.i("billboard_id")]?.s("code")
            "city" -> billboards[c.i("billboard_id")]?.s("city")
            "salesperson" -> salespersons[c.i("salesperson_id")]?.s("name")
            else -> customers[c.i("customer_id")]?.s("name")
        }.let { if (it.isNullOrBlank()) "-" else it }
    }
    val rows = groups.map { (label, list) ->
        val received = list.sumOf { paidOf(it.i("id")) }; val total = list.sumOf { it.d("total_zmw") }
        JSONObject().put("label", label).put("contract_count", list.size)
            .put("amount_zmw", r2(list.sumOf { it.d("amount_zmw") })).put("tax_zmw", r2(list.sumOf { it.d("tax_zmw") }))
            .put("total_zmw", r2(total)).put("received_zmw", r2(received)).put("balance_zmw", r2(total - received))
            .put("commission_zmw", r2(list.sumOf { it.d("amount_zmw") * (salespersons[it.i("salesperson_id")]?.d("commission_rate") ?: 0.0) / 100 }))
    }.let { l -> if (dim == "month") l.sortedBy { it.s("label") } else l.sortedByDescending { it.d("total_zmw") } }
    val sum = JSONObject().put("label", "Total").put("contract_count", rows.sumOf { it.i("contract_count") })
    REPORT_KEYS.forEach { k -> sum.put(k, r2(rows.sumOf { it.d(k) })) }
    val overall = JSONObject().put("contracts", inRange.size).put("total", sum.d("total_zmw")).put("received", sum.d("received_zmw"))
    return ok("dim" to dim, "from" to from, "to" to to, "rows" to arr(rows), "sum" to sum, "overall" to overall)
}
