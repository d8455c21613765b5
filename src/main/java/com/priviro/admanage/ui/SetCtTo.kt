package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Writes the to value string to the view model's ctTo filter.
 */
internal class SetCtTo(
    private val vm: AppViewModel,
) : (String) -> Unit {
    override fun invoke(s: String) {
        vm.ctTo = s
    }
}
