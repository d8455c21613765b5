/*
 * No-argument action that calls openSalespersonEditorState with a null target, while
 * SalespersonEditAction passes a salesperson.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.Salesperson

internal class SalespersonAddAction(
  private val targetState: MutableState<Salesperson?>,
  private val editorOpenState: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() = openSalespersonEditorState(targetState, null, editorOpenState)
}
