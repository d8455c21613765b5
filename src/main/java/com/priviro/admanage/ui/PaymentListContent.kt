/*
 * Shows the given payment rows as a lazily built, full-size column, with each row wrapped in an
 * AppCard that shows PaymentDetailContent. The view model and the deleting, editor-item and
 * editor-open states are passed unchanged to every row.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.PaymentItem

class PaymentListContent(
    private val vm: AppViewModel,
    private val deletingState: androidx.compose.runtime.MutableState<PaymentItem?>,
    private val editorItemState: androidx.compose.runtime.MutableState<PaymentItem?>,
    private val editorOpenState: androidx.compose.runtime.MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") listHost: ColumnScope,
        rows: List<PaymentItem>
    ) {
        LazyColumn(Modifier.fillMaxSize()) {
            items(
                count = rows.size,
                key = { idx -> PaymentItemIdKey(rows[idx]) }
            ) { idx ->
                val p = rows[idx]
                AppCard {
                    PaymentDetailContent(vm, p, deletingState, editorItemState, editorOpenState)
                }
            }
            // The footer item comes after all the rows, so it still shows when rows is empty.
            item(content = ComposableSingletons.PaymentsScreenKt.paymentListFooter)
        }
    }
}
