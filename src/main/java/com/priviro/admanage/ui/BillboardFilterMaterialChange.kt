/*
 * Copies each new material filter text, unchanged, onto the view model's bbMaterial field.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class BillboardFilterMaterialChange(
    private val vm: AppViewModel,
) : (String) -> Unit {
    override fun invoke(it: String) {
        vm.bbMaterial = it
    }

}
