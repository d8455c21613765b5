package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function1

/**
 * Stores the raw note text as typed, with no trimming.
 */
private class NoteSetter(private val note: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        note.value = it
    }
}
