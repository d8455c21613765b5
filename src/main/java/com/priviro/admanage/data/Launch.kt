/*
 * Calls the function in the current coroutine and starts no new coroutine.
 */
package com.priviro.admanage.data

suspend fun launch(fn: suspend () -> Unit) = fn()
