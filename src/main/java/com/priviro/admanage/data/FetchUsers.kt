/*
 * Asks the user endpoint for its list by sending action "list", suspending until Api.get returns.
 */
package com.priviro.admanage.data

suspend fun fetchUsers() = Api.get("api/user_api.php", mapOf("action" to "list"))
