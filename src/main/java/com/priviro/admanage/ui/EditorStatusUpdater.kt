/*
 * Passes each edited status string to setStatus, along with the held state.
 */
package com.priviro.admanage.ui

class EditorStatusUpdater(private val statusState: androidx.compose.runtime.MutableState<String>) {
    operator fun invoke(v: String) = setStatus(statusState, v)
}
