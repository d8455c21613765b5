/*
 * Forwards to the view model's handleUnauthorized and returns whatever that call returns.
 */
package com.priviro.admanage.data

fun runUnauthorizedHandler(m: AppViewModel) = m.handleUnauthorized()
