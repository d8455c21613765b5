/*
 * Passes the raw edited text, unparsed, to the setter under reminder_days.
 */
package com.priviro.admanage.ui

internal class ReminderDaysChanged(private val set: (String, String) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = set("reminder_days", v)
}
