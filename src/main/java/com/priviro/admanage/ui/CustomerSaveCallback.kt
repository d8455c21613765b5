/*
 * Handles the result of a customer save: it clears the saving flag first, then closes the editor
 * and reloads customers only when the error is null.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

internal class CustomerSaveCallback(
  private val vm: AppViewModel,
  private val savingState: MutableState<Boolean>,
  private val editorOpenState: MutableState<Boolean>,
) : (UiError?) -> Unit {
  override fun invoke(e: UiError?) {
    // This runs for both outcomes, so a failed save also ends the saving state.
    setCustomerSaving(savingState, false)
    if (e == null) {
      setCustomerEditorOpen(editorOpenState, false)
      vm.loadCustomers(true)
    }
  }
}
