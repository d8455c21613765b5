/*
 * Posts customer fields with action "save", which takes precedence over any "action" entry in the
 * payload.
 */
package com.priviro.admanage.data

suspend fun saveCustomer(payload: Map<String, Any?>) =
    Api.post("api/customer_api.php", payload + ("action" to "save"))
