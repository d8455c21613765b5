/*
 * Callable that passes each new note text, with its held state, to updateCustomerNote.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CustomerNoteChange(
  private val noteState: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(it: String) = updateCustomerNote(noteState, it)
}
