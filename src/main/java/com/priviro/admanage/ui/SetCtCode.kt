package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Writes a code string to the view model's ctCode filter.
 */
internal class SetCtCode(
    private val vm: AppViewModel,
) : (String) -> Unit {
    override fun invoke(code: String) {
        vm.ctCode = code
    }
}
