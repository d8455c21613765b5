/*
 * Forwards the edited sender display name under the smtp_from_name key.
 */
package com.priviro.admanage.ui

internal class SmtpFromNameChanged(private val set: (String, String) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = set("smtp_from_name", v)
}
