/*
 * Shows the given billboards in a lazy column that fills its space, with the rows built by
 * BillboardListItems from the items, the view model and three shared state holders.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Billboard

internal class BillboardsListContent(
    private val vm: AppViewModel,
    private val editorTarget: MutableState<Billboard?>,
    private val editorOpen: MutableState<Boolean>,
    private val deleting: MutableState<Billboard?>,
) {
    /**
     * Invoking the instance as a function emits the column and passes the items list through
     * unchanged.
     */
    @Composable
    operator fun invoke(listHost: ColumnScope, items: List<Billboard>) = LazyColumn(
        modifier = Modifier.fillMaxSize(),
        content = BillboardListItems(items, vm, editorTarget, editorOpen, deleting),
    )
}
