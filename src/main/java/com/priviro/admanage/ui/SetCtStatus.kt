package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Writes a status code to the view model's ctStatus filter.
 */
internal class SetCtStatus(
    private val vm: AppViewModel,
) : (String) -> Unit {
    override fun invoke(code: String) {
        vm.ctStatus = code
    }
}
