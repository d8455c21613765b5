package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Passes each new keyword text straight to setCusKeyword, unchanged, empty text included.
 */
private class CustomerKeywordChanged(private val vm: AppViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        vm.setCusKeyword(it)
    }
}
