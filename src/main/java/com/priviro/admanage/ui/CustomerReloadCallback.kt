/*
 * Completion callback that calls loadCustomers(true) on the view model, whether or not an error is
 * passed.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

internal class CustomerReloadCallback(
  private val vm: AppViewModel,
) : (UiError?) -> Unit {
  override fun invoke(e: UiError?) {
    vm.loadCustomers(true)
  }
}
