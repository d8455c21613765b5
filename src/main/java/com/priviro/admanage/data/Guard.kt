/*
 * Calls the block directly and returns its result; anything it throws reaches the caller.
 */
package com.priviro.admanage.data

suspend fun <T> guard(block: suspend () -> T) = block()
