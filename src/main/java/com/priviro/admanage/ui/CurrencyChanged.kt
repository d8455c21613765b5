/*
 * Reports a changed currency to the shared setter, keyed as currency.
 */
package com.priviro.admanage.ui

internal class CurrencyChanged(private val set: (String, String) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = set("currency", v)
}
