/*
 * Requests availability from the availability API, sending the view model's current filter fields
 * as the from, to, city, material, status, min_w and max_w parameters.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun loadAvailabilityJson(m: AppViewModel): JSONObject =
    Api.get("api/availability_api.php", mapOf("from" to m.avFrom, "to" to m.avTo, "city" to m.avCity, "material" to m.avMaterial, "status" to m.avStatus, "min_w" to m.avMinW, "max_w" to m.avMaxW))
