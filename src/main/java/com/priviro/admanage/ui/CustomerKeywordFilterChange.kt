package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Passes each new keyword text straight into vm.cusKeyword, unchanged, empty text included.
 */
internal class CustomerKeywordFilterChange(private val vm: AppViewModel) : (String) -> Unit {
    /**
     * Each call overwrites the previous keyword; no trimming or debouncing happens here.
     */
    override fun invoke(it: String) {
        vm.cusKeyword = it
    }
}
