// Stands in for the app's PHP back end: a test-only stand-in, not the real server.
// This file: billboards (with photos), availability, customers and salespersons.
package com.priviro.admanage.stub

import org.json.JSONObject

private const val BILLBOARD_FIELDS = "code:s name:s city:s area:s road:s facing:s material:s sides:i lit:i width_m:d height_m:d " +
    "panel_count:i traffic_level:i monthly_price_zmw:d status:s=available note:s"
private const val CUSTOMER_FIELDS = "code:s name:s contact_person:s phone:s email:s address:s industry:s note:s"
private const val SALESPERSON_FIELDS = "code:s name:s phone:s email:s commission_rate:d status:i=1 note:s"

/** Blank filter passes; otherwise an exact, case-insensitive match. */
internal fun same(value: String, filter: String) = filter.isBlank() || value.equals(filter.trim(), ignoreCase = true)

internal fun Store.photosOf(owner: String, ownerId: Int) =
    photos.all().filter { it.s("owner") == owner && it.i("owner_id") == ownerId }
        .map { JSONObject().put("id", it.i("id")).put("file_path", it.s("file_path")).put("thumb_path", it.s("file_path")) }

internal fun Store.addPhoto(r: Req, owner: String, ownerId: Int, part: String): JSONObject {
    val file = r.files[part] ?: throw Fail("No file uploaded")
    val path = storeFile(file, "${owner}s", "$owner$ownerId")
    val id = photos.add(JSONObject().put("owner", owner).put("owner_id", ownerId).put("file_path", path))
    return ok("id" to id, "file_path" to path, "thumb_path" to path)
}

internal fun Store.deletePhoto(owner: String, id: Int): JSONObject {
    val p = photos[id]?.takeIf { it.s("owner") == owner } ?: throw Fail("Photo not found")
    photos.remove(id); files.remove(p.s("file_path"))
    return ok()
}

internal fun Store.billboardOut(b: JSONObject): JSONObject =
    b.copy().put("cover", photosOf("billboard", b.i("id")).firstOrNull()?.s("file_path") ?: "")

private fun Store.billboard(id: Int) = billboards[id] ?: throw Fail("Billboard not found")

internal fun Store.billboardApi(r: Req): JSONObject = when (r.action.ifBlank { "list" }) {
    "list" -> {
        val rows = billboards.all().filter {
            like(it.s("code"), r.str("code")) && like(it.s("city"), r.str("city")) &&
                same(it.s("material"), r.str("material")) && same(it.s("status"), r.str("status"))
        }.sortedBy { it.s("code") }.map { billboardOut(it) }
        val materials = billboards.all().map { it.s("material") }.filter { it.isNotBlank() }.distinct().sorted()
        ok("data" to arr(rows), "total" to rows.size, "materials" to arr(materials))
    }
    "get" -> billboard(r.int("id")).let { ok("data" to billboardOut(it), "photos" to arr(photosOf("billboard", it.i("id")))) }
    "save" -> {
        val id = r.int("id")
        val row = if (id > 0) billboard(id) else JSONObject()
        val code = r.str("code")
        if (code.isBlank() && (id == 0 || r.has("code"))) throw Fail("Billboard code is required")
        if (billboards.all().any { it.s("code").equals(code, ignoreCase = true) && it.i("id") != id }) throw Fail("Billboard code $code already exists")
        fill(row, r, BILLBOARD_FIELDS, id == 0)
        ok("id" to if (id > 0) id else billboards.add(row))
    }
    "delete" -> {
        val b = billboard(r.int("id"))
        if (contracts.all().any { it.i("billboard_id") == b.i("id") }) throw Fail("Billboard ${b.s("code")} has contracts and cannot be deleted")
        photos.all().filter { it.s("owner") == "billboard" && it.i("owner_id") == b.i("id") }.forEach { deletePhoto("billboard", it.i("id")) }
        billboards.remove(b.i("id"))
        ok()
    }
    "upload_photo" -> addPhoto(r, "billboard", billboard(r.int("billboard_id")).i("id"), "photo")
    "delete_photo" -> deletePhoto("billboard", r.int("photo_id"))
    else -> throw Fail("Unknown action")
}

/** Contracts (not cancelled) of a billboard that overlap from..to; a blank bound is open. */
internal fun Store.occupying(billboardId: Int, from: String, to: String) = contracts.all().filter {
    it.i("billboard_id") == billboardId && it.s("status") != "cancelled" && overlaps(it, from, to)
}.sortedBy { it.s("start_date") }

internal fun overlaps(c: JSONObject, from: String, to: String) =
    (to.isBlank() || c.s("start_date") <= to) && (from.isBlank() || c.s("end_date") >= from)

internal fun Store.availability(r: Req): JSONObject {
    val from = r.str("from"); val to = r.str("to")
    val minW = r.str("min_w").toDoubleOrNull(); val maxW = r.str("max_w").toDoubleOrNull()
    val rows = billboards.all().filter {
        like(it.s("city"), r.str("city")) && same(it.s("material"), r.str("material")) && same(it.s("status"), r.str("status")) &&
            (minW == null || it.d("width_m") >= minW) && (maxW == null || it.d("width_m") <= maxW)
    }.sortedBy { it.s("code") }.map { b ->
        val occ = occupying(b.i("id"), from, to).map {
            JSONObject().put("code", it.s("code")).put("start_date", it.s("start_date")).put("end_date", it.s("end_date"))
                .put("customer_name", customers[it.i("customer_id")]?.s("name") ?: "")
        }
        billboardOut(b).put("occupancies", arr(occ)).put("conflict_count", occ.size)
    }
    return ok("data" to arr(rows), "total" to rows.size)
}

private fun Store.contractCount(key: String, id: Int) = contracts.all().count { it.i(key) == id }

internal fun Store.customerApi(r: Req): JSONObject = when (r.action.ifBlank { "list" }) {
    "list" -> {
        val rows = customers.all().filter { like(it.s("name"), r.str("name")) && like(it.s("industry"), r.str("industry")) }
            .map { it.copy().put("contract_count", contractCount("customer_id", it.i("id"))) }
        ok("data" to arr(rows), "total" to rows.size)
    }
    "save" -> {
        val id = r.int("id")
        val row = if (id > 0) customers[id] ?: throw Fail("Customer not found") else JSONObject()
        if (r.str("name").isBlank() && (id == 0 || r.has("name"))) throw Fail("Customer name is required")
        fill(row, r, CUSTOMER_FIELDS, id == 0)
        ok("id" to if (id > 0) id else customers.add(row))
    }
    "delete" -> {
        val c = customers[r.int("id")] ?: throw Fail("Customer not found")
        if (contractCount("customer_id", c.i("id")) > 0) throw Fail("Customer ${c.s("name")} has contracts and cannot be deleted")
        customers.remove(c.i("id")); ok()
    }
    else -> throw Fail("Unknown action")
}

internal fun Store.salespersonApi(r: Req): JSONObject = when (r.action.ifBlank { "list" }) {
    "list" -> {
        val rows = salespersons.all().filter { like(it.s("name"), r.str("name")) }
            .map { it.copy().put("contract_count", contractCount("salesperson_id", it.i("id"))) }
        ok("data" to arr(rows), "total" to rows.size)
    }
    "save" -> {
        val id = r.int("id")
        val row = if (id > 0) salespersons[id] ?: throw Fail("Salesperson not found") else JSONObject()
        if (r.str("name").isBlank() && (id == 0 || r.has("name"))) throw Fail("Salesperson name is required")
        if (r.dbl("commission_rate") !in 0.0..100.0) throw Fail("Commission rate must be between 0 and 100")
        fill(row, r, SALESPERSON_FIELDS, id == 0)
        ok("id" to if (id > 0) id else salespersons.add(row))
    }
    "delete" -> {
        val s = salespersons[r.int("id")] ?: throw Fail("Salesperson not found")
        if (contractCount("salesperson_id", s.i("id")) > 0) throw Fail("Salesperson ${s.s("name")} has contracts and cannot be deleted")
        salespersons.remove(s.i("id"))
        users.all().filter { it.i("salesperson_id") == s.i("id") }.forEach { it.put("salesperson_id", 0) }
        ok()
    }
    else -> throw Fail("Unknown action")
}
