/*
 * Action bound to one salesperson that, when invoked, calls openSalespersonEditorState with it as
 * the target, along with the editor-open state.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.Salesperson

internal class SalespersonEditAction(
  private val salesperson: Salesperson,
  private val targetState: MutableState<Salesperson?>,
  private val editorOpenState: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() = openSalespersonEditorState(targetState, salesperson, editorOpenState)
}
