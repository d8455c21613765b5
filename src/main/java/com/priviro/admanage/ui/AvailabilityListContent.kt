/*
 * Shows a small summary of how many of the given availability items are free out of the total,
 * then a lazily built scrolling list with one row per item and a trailing gap. The caller supplies
 * the already filtered list, and the view model is read only for the currency symbol passed to
 * each row.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priviro.admanage.R
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.AvailabilityItem
import com.priviro.admanage.ui.theme.slate

/** The filtered availability list with the free-count summary. */
internal class AvailabilityListContent(
    private val vm: AppViewModel,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
        items: List<AvailabilityItem>,
    ) {
        // Counts items whose isFree is true, so flags true, false, true give free = 2 against a
        // total of 3 in the summary.
        val free = items.count { it.isFree }
        Text(
            stringResource(R.string.av_free_summary, free, items.size),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = slate,
            fontSize = 12.sp,
        )
        LazyColumn(Modifier.fillMaxSize()) {
            // Rows are keyed by billboard id, so ids must be unique within the list because
            // LazyColumn rejects duplicate keys.
            items(items, key = { it.billboard.id }) {
                AvailabilityRow(it, vm.currencySymbol)
            }
            // Adds 16 dp of empty space after the last row.
            item { Spacer(Modifier.height(16.dp)) }
        }
    }
}
