package com.priviro.admanage.data

/**
 * Shares its endpoint with fetchUsers, and only the "action" value differs.
 */
suspend fun saveUser(payload: Map<String, Any?>) =
    Api.post("api/user_api.php", payload + ("action" to "save"))
