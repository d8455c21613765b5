package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Passes the chosen industry string straight into vm.cusIndustry without checking it.
 */
internal class CustomerIndustryFilterChange(private val vm: AppViewModel) : (String) -> Unit {
    /**
     * Each selection overwrites the previous industry filter; nothing is merged, trimmed or
     * compared first.
     */
    override fun invoke(it: String) {
        vm.cusIndustry = it
    }
}
