/*
 * No-argument action that calls loadSalespersons(true) on the held view model.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class SalespersonReloadAction(private val vm: AppViewModel) : () -> Unit {
  override fun invoke() = vm.loadSalespersons(true)
}
