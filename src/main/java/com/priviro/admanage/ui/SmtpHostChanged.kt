/*
 * Hands the typed mail server host to the setter as smtp_host.
 */
package com.priviro.admanage.ui

internal class SmtpHostChanged(private val set: (String, String) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = set("smtp_host", v)
}
