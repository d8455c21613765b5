/*
 * Wraps a call to loadAvailability with the flag true as a no-argument callback.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/** Reload the availability board. */
internal class ReloadAvailability(private val vm: AppViewModel) : () -> Unit {
    override fun invoke() = vm.loadAvailability(true)
}
