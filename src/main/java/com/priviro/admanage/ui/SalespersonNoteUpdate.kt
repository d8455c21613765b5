/*
 * Puts each incoming string into the note state, overwriting the earlier text.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class SalespersonNoteUpdate(private val noteState: MutableState<String>) : Function1<String, Unit> { override fun invoke(value: String) { noteState.value = value } }
