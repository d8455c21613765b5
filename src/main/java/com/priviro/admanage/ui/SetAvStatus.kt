/*
 * Assigns each received string to the view model's avStatus, serving as a (String) -> Unit
 * callback.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/** Switch the status filter. */
internal class SetAvStatus(private val vm: AppViewModel) : (String) -> Unit {
    override fun invoke(it: String) { vm.avStatus = it }
}
