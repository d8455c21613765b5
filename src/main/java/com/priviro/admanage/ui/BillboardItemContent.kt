/*
 * Draws one billboard row of the lazy list. It finds the billboard by index in the shared list,
 * reads the currency symbol and admin flag from the view model, and passes both to BillboardRow
 * with click and delete callbacks.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Billboard

class BillboardItemContent(
    private val items: List<Billboard>,
    private val vm: AppViewModel,
    private val editorTarget: MutableState<Billboard?>,
    private val editorOpen: MutableState<Boolean>,
    private val deleting: MutableState<Billboard?>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // The index comes from the lazy list and must lie within items, because there is no bounds
        // check here.
        val bb = items[index]
        val currencySymbol = vm.currencySymbol
        // A null user or a null admin flag yields false instead of failing.
        val isAdmin = vm.user?.isAdmin == true
        // Row callbacks are kept across recompositions as long as the billboard is unchanged
        val onClick = remember(bb) { OpenBillboardEditor(bb, editorTarget, editorOpen) }
        val onDelete = remember(bb) { DeleteBillboardRequest(bb, deleting) }
        BillboardRow(
            bb,
            currencySymbol,
            isAdmin,
            onClick,
            onDelete,
        )
    }

}
