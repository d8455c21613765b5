/*
 * Assigns each received string to the view model's avMinW, serving as a (String) -> Unit callback.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/** Update the min-width filter. */
internal class SetAvMinW(private val vm: AppViewModel) : (String) -> Unit {
    override fun invoke(it: String) { vm.avMinW = it }
}
