package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Passes the chosen industry string straight to setCusIndustry without checking it.
 */
private class CustomerIndustryChanged(private val vm: AppViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        vm.setCusIndustry(it)
    }
}
