/*
 * Forwards the edited login name to the setter under smtp_username.
 */
package com.priviro.admanage.ui

internal class SmtpUsernameChanged(private val set: (String, String) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = set("smtp_username", v)
}
