/*
 * Sends the new currency symbol text to the setter under currency_symbol.
 */
package com.priviro.admanage.ui

internal class CurrencySymbolChanged(private val set: (String, String) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = set("currency_symbol", v)
}
