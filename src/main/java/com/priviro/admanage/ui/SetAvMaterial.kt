/*
 * Assigns each received string to the view model's avMaterial, serving as a (String) -> Unit
 * callback.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/** Update the material filter. */
internal class SetAvMaterial(private val vm: AppViewModel) : (String) -> Unit {
    override fun invoke(it: String) { vm.avMaterial = it }
}
