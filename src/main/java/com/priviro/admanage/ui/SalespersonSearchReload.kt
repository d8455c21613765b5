/*
 * Makes the same call as SalespersonReloadAction: loadSalespersons(true) on the held view model.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class SalespersonSearchReload(private val vm: AppViewModel) : () -> Unit {
  override fun invoke() = vm.loadSalespersons(true)
}
