/*
 * Reloads users through loadUsers(true) whatever error arrives, including a null one.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

internal class UsersReloadCallback(private val vm: AppViewModel) : Function1<UiError?, Unit> {
  override fun invoke(e: UiError?) {
    vm.loadUsers(true)
  }
}
