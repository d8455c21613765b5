package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Writes the from value string to the view model's ctFrom filter.
 */
internal class SetCtFrom(
    private val vm: AppViewModel,
) : (String) -> Unit {
    override fun invoke(s: String) {
        vm.ctFrom = s
    }
}
