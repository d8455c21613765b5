/*
 * Finishes a save by clearing the saving flag. A null error then closes the editor and reloads
 * users, while any other error shows text from errorText.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

internal class UserSaveCallback(
    private val vm: AppViewModel,
    private val netMsg: String,
    private val genMsg: String,
    private val saving: MutableState<Boolean>,
    private val editorOpen: MutableState<Boolean>,
    private val errText: MutableState<String?>
) : Function1<UiError?, Unit> {
  override fun invoke(e: UiError?) {
    // The flag is cleared before the branch, so saving ends on both success and failure.
    saving.value = false
    if (e == null) {
      editorOpen.value = false
      vm.loadUsers(true)
    } else {
      errText.value = errorText(e, netMsg, genMsg)
    }
  }
}
