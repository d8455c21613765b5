/*
 * Forwards the edited sender address to the setter under smtp_from.
 */
package com.priviro.admanage.ui

internal class SmtpFromChanged(private val set: (String, String) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = set("smtp_from", v)
}
