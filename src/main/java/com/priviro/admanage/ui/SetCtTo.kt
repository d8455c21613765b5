package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Forwards the to value string to setCtTo.
 */
private class SetCtTo(
    private val vm: AppViewModel,
) : (String) -> Unit {
    override fun invoke(s: String) {
        vm.setCtTo(s)
    }
}
