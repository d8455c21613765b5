/*
 * Wraps a single call asking the view model to load settings.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class LoadSettingsAction(private val vm: AppViewModel) : () -> Unit {
    override fun invoke() { vm.loadSettings() }
}
