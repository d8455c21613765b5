/*
 * Renders the dashboard from AppViewModel state. On first composition it asks the view model to
 * load dashboard data, then shows four stat tiles and two contract lists inside a pull-to-refresh
 * container. DashboardScreen reads vm.dash, vm.dashLoading and vm.dashError on each recomposition
 * and chooses between content, an error box with retry, or a loading placeholder. StatCard draws
 * one tinted icon tile with a value and label, and DashCard lists contracts or an empty-state
 * message. The header action, the pull gesture and the error retry all call loadDashboard(true),
 * while the initial load calls it with no argument.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priviro.admanage.R
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Contract
import com.priviro.admanage.data.fmtMoney
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.income
import com.priviro.admanage.ui.theme.ink
import com.priviro.admanage.ui.theme.muted
import com.priviro.admanage.ui.theme.sky100
import com.priviro.admanage.ui.theme.sky600
import com.priviro.admanage.ui.theme.slate
import com.priviro.admanage.ui.theme.success
import com.priviro.admanage.ui.theme.successBg
import com.priviro.admanage.ui.theme.surfaceCard
import com.priviro.admanage.ui.theme.warningBg
import com.priviro.admanage.ui.theme.warningFg
import com.priviro.admanage.ui.theme.danger
import com.priviro.admanage.ui.theme.dangerBg
import com.priviro.admanage.ui.theme.expense

@Composable
fun DashboardScreen(vm: AppViewModel) {
    // Keyed on Unit, this effect runs once each time the screen enters composition rather than on
    // every recomposition, so recompositions caused by loading state changes do not trigger new
    // requests.
    LaunchedEffect(Unit) { vm.loadDashboard() }
    Column(Modifier.fillMaxSize()) {
        PageHeader(
            stringResource(R.string.nav_dashboard),
            actions = { RefreshAction { vm.loadDashboard(true) } },
            subtitle = vm.user?.fullName,
        )
        // The same forced reload used by the header action is passed as the pull-to-refresh
        // callback, with vm.dashLoading as the loading flag.
        PullBox(vm.dashLoading, { vm.loadDashboard(true) }) {
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 16.dp),
            ) {
                // Dashboard data is read once into a local so the checks below all see the same
                // value; while it is null, stats is null too and each tile falls back to 0 or 0.0,
                // so the tiles show zeros instead of disappearing during the first load.
                val dash = vm.dash
                val stats = dash?.stats
                Row(Modifier.padding(horizontal = Dimens.screenPad, vertical = 6.dp)) {
                    // The value is the billboard total and the label is formatted with the free
                    // count, so a total of 12 with 3 free shows "12" above a label built from 3.
                    StatCard(Icons.Default.Campaign, sky100, sky600,
                        (stats?.billboardTotal ?: 0).toString(),
                        stringResource(R.string.stat_billboards_free, stats?.billboardFree ?: 0),
                        modifier = Modifier.weight(1f))
                    Spacer(Modifier.size(Dimens.gapSm))
                    StatCard(Icons.Default.Description, successBg, success,
                        (stats?.monthlyContracts ?: 0).toString(),
                        stringResource(R.string.stat_new_contracts_month),
                        modifier = Modifier.weight(1f))
                }
                Row(Modifier.padding(horizontal = Dimens.screenPad, vertical = 6.dp)) {
                    // Unlike the other tiles, which print plain integers, the received total goes
                    // through vm.money so it is shown as a currency amount.
                    StatCard(Icons.Default.Payments, warningBg, warningFg,
                        vm.money(stats?.totalReceived ?: 0.0),
                        stringResource(R.string.stat_total_received),
                        modifier = Modifier.weight(1f))
                    Spacer(Modifier.size(Dimens.gapSm))
                    // This is the only tile that overrides valueColor, passing expense so the
                    // count is not drawn in the default ink.
                    StatCard(Icons.Default.Schedule, dangerBg, danger,
                        (stats?.expiringSoon ?: 0).toString(),
                        stringResource(R.string.stat_expiring_soon), expense,
                        modifier = Modifier.weight(1f))
                }
                // Both contract lists appear only once dashboard data exists, and both format
                // amounts with vm.currencySymbol.
                dash?.let { d ->
                    DashCard(stringResource(R.string.dash_expiring), d.expiring,
                        stringResource(R.string.dash_no_expiring), vm.currencySymbol)
                    DashCard(stringResource(R.string.dash_recent), d.recent,
                        stringResource(R.string.dash_no_contracts), vm.currencySymbol)
                }
                // The error box appears only when there is no data, no load in progress and an
                // error is set; if earlier data is still held, an error leaves the old cards on
                // screen.
                if (dash == null && !vm.dashLoading && vm.dashError != null)
                    ErrorBox(uiErrorText(vm.dashError!!), { vm.loadDashboard(true) })
                // The placeholder covers only the first load; during a refresh with data already
                // present, the existing cards stay and no placeholder is added.
                if (dash == null && vm.dashLoading)
                    LoadingBox(Modifier.height(200.dp))
            }
        }
    }
}

@Composable
private fun StatCard(
    icon: ImageVector,
    tint: Color,
    iconTint: Color,
    value: String,
    label: String,
    valueColor: Color = ink,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first so its weight sizes the tile before the card background
    // and padding are applied.
    Column(
        modifier
            .background(surfaceCard, RoundedCornerShape(Dimens.cardRadius))
            .padding(Dimens.cardPad),
    ) {
        Box(
            Modifier
                .size(Dimens.avatar)
                .background(tint, RoundedCornerShape(Dimens.controlRadius)),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, null, Modifier.size(Dimens.icon), iconTint) }
        Spacer(Modifier.height(Dimens.gapSm))
        Text(value, fontSize = 19.sp, color = valueColor, fontWeight = FontWeight.Bold)
        Text(label, style = MaterialTheme.typography.labelSmall, color = slate)
    }
}

/**
 * Shows a title and divider, then either the empty message or one block per contract, each
 * followed by a divider, so the last row also ends with one.
 */
@Composable
private fun DashCard(title: String, rows: List<Contract>, empty: String, symbol: String) {
    AppCard {
        Column(Modifier.padding(Dimens.cardPad)) {
            Text(title, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp)); LineDivider()
            if (rows.isEmpty()) {
                Text(empty, Modifier.fillMaxWidth().padding(vertical = 14.dp),
                    color = muted, fontSize = 12.sp)
            } else rows.forEach { c ->
                Column(Modifier.padding(vertical = 8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(c.code, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.size(6.dp))
                        Text(
                            fmtMoney(c.total, symbol), color = income,
                            fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                        )
                    }
                    Spacer(Modifier.height(2.dp))
                    // Customer name and billboard text share one line, joined by a middle dot.
                    Text("${c.customerName} · ${c.billboardText}", color = slate, fontSize = 12.sp)
                    Spacer(Modifier.height(2.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("${c.startDate} ~ ${c.endDate}", color = muted, fontSize = 11.sp)
                        // The weighted spacer takes the leftover width, pushing the salesperson
                        // name to the right edge opposite the date range.
                        Spacer(Modifier.weight(1f))
                        Text(c.salespersonName, color = muted, fontSize = 11.sp)
                    }
                }
                LineDivider()
            }
        }
    }
}
