/*
 * Forwards the typed password unchanged to the setter under smtp_password.
 */
package com.priviro.admanage.ui

internal class SmtpPasswordChanged(private val set: (String, String) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = set("smtp_password", v)
}
