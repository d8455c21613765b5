/*
 * Puts each received string into the note state, overwriting the earlier text.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class NoteSetter(private val note: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        note.value = it
    }
}
