/*
 * Posts salesperson fields with action "save", overriding any "action" value the caller supplied.
 */
package com.priviro.admanage.data

suspend fun saveSalesperson(payload: Map<String, Any?>) =
    Api.post("api/salesperson_api.php", payload + ("action" to "save"))
