/*
 * Keeps the port as a string, with no numeric check before setting smtp_port.
 */
package com.priviro.admanage.ui

internal class SmtpPortChanged(private val set: (String, String) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = set("smtp_port", v)
}
