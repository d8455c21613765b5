/*
 * Passes the username and password unchanged to Api.login and suspends until it returns.
 */
package com.priviro.admanage.data

suspend fun login(username: String, password: String) = Api.login(username, password)
