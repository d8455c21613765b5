/*
 * Stores the row's billboard in the shared deleting state and deletes nothing itself.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

import com.priviro.admanage.data.Billboard

internal class DeleteBillboardRequest(
    private val billboard: Billboard,
    private val deleting: MutableState<Billboard?>,
) : () -> Unit {
    override fun invoke() {
        deleting.value = billboard
    }

}
