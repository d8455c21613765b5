/*
 * Wraps a call to loadAvailability with the flag true as a plain no-argument callback.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/** Reload the availability board. */
internal class ReloadAvailabilityOnStatus(private val vm: AppViewModel) : () -> Unit {
    override fun invoke() = vm.loadAvailability(true)
}
