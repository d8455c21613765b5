package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Forwards the from value string to setCtFrom.
 */
private class SetCtFrom(
    private val vm: AppViewModel,
) : (String) -> Unit {
    override fun invoke(s: String) {
        vm.setCtFrom(s)
    }
}
