package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Forwards a status code to the view model's setCtStatus.
 */
private class SetCtStatus(
    private val vm: AppViewModel,
) : (String) -> Unit {
    override fun invoke(code: String) {
        vm.setCtStatus(code)
    }
}
