/*
 * Renders the reports page: a header with a refresh action, a pull-to-refresh area, four summary
 * tiles, a row of range chips, loading and error states, and a wide table of report rows that ends
 * in a grand-total row. The screen only reads view-model state (report, repLoading, repError,
 * repRange, currencySymbol). Every user action goes back through vm.loadReports: entering the
 * screen, the refresh button, a pull, a chip tap and retry. The header row and item rows share
 * fixed widths, 120 dp for the first column and COLUMN_WIDTH for the other seven, so their cells
 * must stay in the same order.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priviro.admanage.R
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.ReportRow
import com.priviro.admanage.data.fmtMoney
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.dangerBg
import com.priviro.admanage.ui.theme.expense
import com.priviro.admanage.ui.theme.income
import com.priviro.admanage.ui.theme.ink
import com.priviro.admanage.ui.theme.line
import com.priviro.admanage.ui.theme.muted
import com.priviro.admanage.ui.theme.sky100
import com.priviro.admanage.ui.theme.sky50
import com.priviro.admanage.ui.theme.sky600
import com.priviro.admanage.ui.theme.sky700
import com.priviro.admanage.ui.theme.sky900
import com.priviro.admanage.ui.theme.slate
import com.priviro.admanage.ui.theme.successBg
import com.priviro.admanage.ui.theme.surfaceCard
import com.priviro.admanage.ui.theme.warningBg

// width of every report column except the first
private val COLUMN_WIDTH = 82.dp

// ─── Reports ───
@Composable
fun ReportsScreen(vm: AppViewModel) {
    // LaunchedEffect keyed on Unit runs loadReports once when the screen enters composition, not
    // on each recomposition.
    LaunchedEffect(Unit) { vm.loadReports() }
    Column(Modifier.fillMaxSize()) {
        PageHeader(stringResource(R.string.rep_title), actions = { RefreshAction { vm.loadReports() } })
        PullBox(refreshing = vm.repLoading, onRefresh = { vm.loadReports() }) {
            // r is null until the first load succeeds, but the tiles below still render, showing
            // zeros.
            val r = vm.report
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
            ) {
                // summary tiles from the report overall row if present
                val ov = r?.overall
                Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
                    // overall is read as a triple: first is the contract count, second the total
                    // value, third the amount received; a null report or overall falls back to 0.
                    ReportStatCard((ov?.first ?: 0).toString(), stringResource(R.string.rep_total_contracts), sky100, Modifier.weight(1f))
                    Spacer(Modifier.width(10.dp))
                    ReportStatCard(vm.money(ov?.second ?: 0.0), stringResource(R.string.rep_total_value), warningBg, Modifier.weight(1f))
                }
                Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
                    ReportStatCard(vm.money(ov?.third ?: 0.0), stringResource(R.string.rep_all_received), successBg, Modifier.weight(1f))
                    Spacer(Modifier.width(10.dp))
                    // Balance is derived here rather than read from the report, e.g. value 1200.0
                    // minus received 450.0 gives 750.0; it goes negative if received exceeds
                    // value.
                    ReportStatCard(vm.money((ov?.second ?: 0.0) - (ov?.third ?: 0.0)), stringResource(R.string.rep_all_balance), dangerBg, Modifier.weight(1f))
                }

                BarSurface { FilterChipRow(vm) }

                // The spinner shows only while no report exists yet; on a refresh with data
                // already loaded, the old table stays and PullBox shows the progress.
                if (r == null && vm.repLoading) LoadingBox(Modifier.height(200.dp))
                // An error is shown alongside any previously loaded table, not in place of it.
                vm.repError?.let { ErrorBox(uiErrorText(it), retry = { vm.loadReports() }) }

                if (r != null) {
                    Text(
                        "${r.from} ~ ${r.to}",
                        color = muted, fontSize = 11.sp,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                    )
                    AppCard {
                        // wide table → horizontal scroll
                        Column(Modifier.horizontalScroll(rememberScrollState())) {
                            ReportHeaderRow()
                            // The report's sum closes the table as the grand-total row.
                            r.rows.forEach { row -> ReportItemRow(row, isTotal = false, vm.currencySymbol) }
                            // The sum row uses the same cell layout as data rows, but isTotal
                            // swaps its label for the grand-total string and bolds every cell.
                            ReportItemRow(r.sum, isTotal = true, vm.currencySymbol)
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
            }
        }
    }
}

@Composable
private fun FilterChipRow(vm: AppViewModel) {
    // Each key is both the range passed to loadReports and the value compared with vm.repRange, so
    // a chip is highlighted only when the strings match exactly.
    val opts = listOf("this_month" to R.string.rep_this_month, "last_month" to R.string.rep_last_month,
        "6_months" to R.string.rep_six_months, "year" to R.string.rep_year)
    Row(
        Modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each chip takes weight 1f, so the four chips split the row width equally whatever their
        // label length.
        opts.forEach { (key, labelRes) ->
            val active = vm.repRange == key
            Box(
                Modifier
                    .weight(1f)
                    .height(Dimens.chipRow)
                    .background(if (active) sky600 else sky100, RoundedCornerShape(Dimens.chipRadius))
                    .clickable { vm.loadReports(range = key) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(labelRes), fontSize = 12.sp,
                    fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal,
                    color = if (active) Color.White else sky700,
                )
            }
        }
    }
}

@Composable
private fun ReportStatCard(value: String, label: String, tint: Color, modifier: Modifier) {
    Column(
        modifier
            .background(surfaceCard, RoundedCornerShape(Dimens.cardRadius))
            .padding(Dimens.cardPad),
    ) {
        // The 4 × 28 dp bar is the only place the tint colour appears; the card background is
        // always surfaceCard.
        Box(
            Modifier
                .height(4.dp)
                .width(28.dp)
                .background(tint, RoundedCornerShape(4.dp)),
        )
        Spacer(Modifier.height(8.dp))
        Text(value, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(label, color = slate, fontSize = 11.sp)
    }
}

@Composable
private fun ReportHeaderRow() {
    // Top alignment keeps two-line headers from pushing single-line neighbours down; the listed
    // order defines the column order for ReportItemRow too.
    Row(Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.Top) {
        listOf(
            stringResource(R.string.rep_dimension) to 120.dp,
            stringResource(R.string.rep_contracts) to COLUMN_WIDTH,
            stringResource(R.string.rep_net_amount) to COLUMN_WIDTH,
            stringResource(R.string.rep_tax) to COLUMN_WIDTH,
            stringResource(R.string.ct_total_incl_tax) to COLUMN_WIDTH,
            stringResource(R.string.rep_received) to COLUMN_WIDTH,
            stringResource(R.string.pay_balance) to COLUMN_WIDTH,
            stringResource(R.string.rep_commission) to COLUMN_WIDTH,
        ).forEach { (t, w) ->
            ReportCell(t, w, header = true)
        }
    }
}

@Composable
private fun ReportItemRow(row: ReportRow, isTotal: Boolean, sym: String) {
    Column {
        // A 1 dp divider sits above every row, including the grand-total row, so the divider
        // separates the header from the first data row.
        Box(Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(line))
        Row(
            Modifier
                .padding(vertical = 6.dp)
                .background(if (isTotal) sky50 else Color.Transparent),
            verticalAlignment = Alignment.Top,
        ) {
            // The first column is bold for every row, while the other cells are bold only on the
            // total row.
            ReportCell(if (isTotal) stringResource(R.string.rep_grand_total) else row.label, 120.dp, bold = true)
            ReportCell("${row.contractCount}", COLUMN_WIDTH, bold = isTotal)
            ReportCell(fmtMoney(row.amount, sym), COLUMN_WIDTH, bold = isTotal)
            ReportCell(fmtMoney(row.tax, sym), COLUMN_WIDTH, bold = isTotal)
            ReportCell(fmtMoney(row.total, sym), COLUMN_WIDTH, bold = isTotal, color = income)
            ReportCell(fmtMoney(row.received, sym), COLUMN_WIDTH, bold = isTotal, color = income)
            // A positive balance uses the expense colour; zero or a negative balance uses income,
            // e.g. 0.0 shows as income.
            ReportCell(fmtMoney(row.balance, sym), COLUMN_WIDTH, bold = isTotal, color = if (row.balance > 0.0) expense else income)
            ReportCell(fmtMoney(row.commission, sym), COLUMN_WIDTH, bold = isTotal)
        }
    }
}

@Composable
private fun ReportCell(text: String, width: Dp, header: Boolean = false, bold: Boolean = false, color: Color = ink) {
    // The horizontal padding sits inside the fixed width, so text gets 82 − 8 = 74 dp in standard
    // columns and 112 dp in the first.
    Box(Modifier.width(width).padding(horizontal = 4.dp)) {
        // Header cells ignore the bold and colour arguments; every cell is capped at two lines, so
        // longer labels are cut off.
        Text(
            text, color = if (header) sky900 else color,
            fontSize = if (header) 11.sp else 12.sp,
            fontWeight = if (header) FontWeight.SemiBold else if (bold) FontWeight.SemiBold else FontWeight.Normal,
            textAlign = TextAlign.Start,
            maxLines = 2,
        )
    }
}
