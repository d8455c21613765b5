/*
 * Action bound to one salesperson that, when invoked, hands it with the deleting state to
 * requestSalespersonDeletionState.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.Salesperson

internal class SalespersonDeleteAction(
  private val salesperson: Salesperson,
  private val deletingState: MutableState<Salesperson?>,
) : () -> Unit {
  override fun invoke() = requestSalespersonDeletionState(deletingState, salesperson)
}
