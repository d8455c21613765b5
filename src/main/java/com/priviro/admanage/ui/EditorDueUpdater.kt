/*
 * Passes each edited due string to setDue, along with the held state.
 */
package com.priviro.admanage.ui

class EditorDueUpdater(private val dueState: androidx.compose.runtime.MutableState<String>) {
    operator fun invoke(v: String) = setDue(dueState, v)
}
