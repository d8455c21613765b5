/*
 * Fills a lazy column with one item per billboard, keyed by id and given a null content type. Each
 * item is drawn by BillboardItemContent, which shares the view model and the editor and deletion
 * states.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Billboard

internal class BillboardListItems(
    private val items: List<Billboard>,
    private val vm: AppViewModel,
    private val editorTarget: MutableState<Billboard?>,
    private val editorOpen: MutableState<Boolean>,
    private val deleting: MutableState<Billboard?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Items are counted by items.size, so the key and content type adapters must index the
        // same list.
        lazyColumn.items(items.size, BillboardItemsKey(BillboardIdSelector, items), BillboardItemsContentType(BillboardItemsDefaultContentType, items)) {
            BillboardItemContent(items, vm, editorTarget, editorOpen, deleting)(this, it)
        }
        // An empty Box is always appended after the rows, even when items is empty.
        lazyColumn.item {
            Box {  }
        }
    }

}
