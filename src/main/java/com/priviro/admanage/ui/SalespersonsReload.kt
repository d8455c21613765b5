/*
 * Ignores the error it receives and always asks the view model to reload salespersons, passing
 * true.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

internal class SalespersonsReload(private val vm: AppViewModel) : Function1<UiError?, Unit> { override fun invoke(error: UiError?) { vm.loadSalespersons(true) } }
