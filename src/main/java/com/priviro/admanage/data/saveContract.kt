/*
 * Posts a contract payload; the added "save" action replaces any "action" entry already present.
 */
package com.priviro.admanage.data

suspend fun saveContract(payload: Map<String, Any?>) =
    Api.post("api/contract_api.php", payload + ("action" to "save"))
