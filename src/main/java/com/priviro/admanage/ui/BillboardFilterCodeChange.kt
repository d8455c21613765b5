/*
 * Copies each new code filter text onto the view model's bbCode field.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class BillboardFilterCodeChange(
    private val vm: AppViewModel,
) : (String) -> Unit {
    override fun invoke(it: String) {
        vm.bbCode = it
    }

}
