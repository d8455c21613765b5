/*
 * Passes each edited paid-date string to setPaidDate, along with the held state.
 */
package com.priviro.admanage.ui

class EditorPaidDateUpdater(private val paidDateState: androidx.compose.runtime.MutableState<String>) {
    operator fun invoke(v: String) = setPaidDate(paidDateState, v)
}
