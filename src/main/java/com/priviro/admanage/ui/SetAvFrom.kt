/*
 * Assigns each received string to the view model's avFrom, serving as a (String) -> Unit callback.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/** Update the "from" filter. */
internal class SetAvFrom(private val vm: AppViewModel) : (String) -> Unit {
    override fun invoke(it: String) { vm.avFrom = it }
}
