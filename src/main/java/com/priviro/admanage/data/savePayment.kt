/*
 * Posts payment fields with action "save"; plus builds a new map, so the caller's payload stays
 * unchanged.
 */
package com.priviro.admanage.data

suspend fun savePayment(payload: Map<String, Any?>) =
    Api.post("api/payment_api.php", payload + ("action" to "save"))
