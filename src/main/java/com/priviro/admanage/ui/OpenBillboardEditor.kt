/*
 * Opens the editor for an existing billboard by storing it as the editor target and setting the
 * open flag to true.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

import com.priviro.admanage.data.Billboard

internal class OpenBillboardEditor(
    private val billboard: Billboard,
    private val editorTarget: MutableState<Billboard?>,
    private val editorOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        editorTarget.value = billboard
        editorOpen.value = true
    }

}
