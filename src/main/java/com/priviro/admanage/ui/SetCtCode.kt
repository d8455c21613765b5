package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Forwards a code string to the view model's setCtCode.
 */
private class SetCtCode(
    private val vm: AppViewModel,
) : (String) -> Unit {
    override fun invoke(code: String) {
        vm.setCtCode(code)
    }
}
