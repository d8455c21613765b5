/*
 * Opens the editor for a new billboard. It clears the view model's billboard detail, sets a null
 * editor target, and then sets the open flag to true.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Billboard

internal class OpenNewBillboardEditor(
    private val vm: AppViewModel,
    private val editorTarget: MutableState<Billboard?>,
    private val editorOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        vm.clearBillboardDetail()
        editorTarget.value = null
        editorOpen.value = true
    }

}
