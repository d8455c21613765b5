/*
 * Assigns each received string to the view model's avMaxW, serving as a (String) -> Unit callback.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/** Update the max-width filter. */
internal class SetAvMaxW(private val vm: AppViewModel) : (String) -> Unit {
    override fun invoke(it: String) { vm.avMaxW = it }
}
