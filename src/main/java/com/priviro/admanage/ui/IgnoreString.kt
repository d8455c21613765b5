/*
 * Accepts a string and does nothing, for callbacks whose value is unused.
 */
package com.priviro.admanage.ui

internal object IgnoreString : (String) -> Unit {
    override fun invoke(s: String) {}
}
