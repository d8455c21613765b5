/*
 * Passes each edited note string to setNote, along with the held state.
 */
package com.priviro.admanage.ui

class EditorNoteUpdater(private val noteState: androidx.compose.runtime.MutableState<String>) {
    operator fun invoke(v: String) = setNote(noteState, v)
}
