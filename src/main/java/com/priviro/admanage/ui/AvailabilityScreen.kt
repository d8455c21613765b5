/*
 * Renders a billboard availability board: a header with a refresh action, a filter bar for date
 * range, city, material, status and width bounds, and a pull-to-refresh list of results. All
 * filter values live on the view model and are written through the Set* callbacks. Editing the
 * dates, city, material or widths only changes that state. Loading starts on first composition, on
 * header or pull refresh, on the search button, on a status change and on list retry.
 * AvailabilityRow draws one result as a card whose chip gives the free or occupied conclusion and,
 * when occupied, lists each occupancy.
 */
package com.priviro.admanage.ui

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priviro.admanage.R
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.AvailabilityItem
import com.priviro.admanage.data.fmtMoney
import com.priviro.admanage.data.fmtNum
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.danger
import com.priviro.admanage.ui.theme.muted
import com.priviro.admanage.ui.theme.sky600
import com.priviro.admanage.ui.theme.success
import com.priviro.admanage.ui.theme.warningBg
import com.priviro.admanage.ui.theme.warningFg

/**
 * 【可用性看板】PageHeader + 筛选栏 + PullBox 下拉刷新 + 列表。
 * 每条展示：基础信息 + 当月价格 + 占用结论。
 */
@Composable
fun AvailabilityScreen(vm: AppViewModel) {
    // Keyed on Unit, so it loads once when the screen enters composition, using whatever filters
    // the view model already holds. Recompositions do not reload, but leaving and re-entering the
    // screen runs it again.
    LaunchedEffect(Unit) { vm.loadAvailability() }
    Column(Modifier.fillMaxSize()) {
        PageHeader(stringResource(R.string.av_title),
            actions = { RefreshAction(ReloadAvailability(vm)) })
        // The refresh indicator follows vm.availability.loading, so it also spins for loads
        // started by search, a status change or retry, not only for pulls.
        PullBox(refreshing = vm.availability.loading,
            onRefresh = ReloadAvailability(vm)) {
            Column(Modifier.fillMaxSize()) {
                BarSurface {
                    // Read inside the bar so the small loading hint below the filters can follow
                    // the same state the list uses.
                    val state = vm.availability
                    Column(Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 6.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(Modifier.weight(1f)) { DateField(stringResource(R.string.filter_from), vm.avFrom, SetAvFrom(vm)) }
                            RowSpacer()
                            Box(Modifier.weight(1f)) { DateField(stringResource(R.string.filter_to), vm.avTo, SetAvTo(vm)) }
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            OutlinedTextField(value = vm.avCity, onValueChange = SetAvCity(vm), label = { Text(stringResource(R.string.av_city)) },
                                placeholder = { Text(stringResource(R.string.common_search_hint)) },
                                singleLine = true, modifier = Modifier.weight(1f))
                            RowSpacer()
                            IconButton(ReloadAvailability(vm)) { Icon(Icons.Default.Search, stringResource(R.string.search), tint = sky600) }
                        }
                        Column(Modifier.fillMaxWidth()) {
                            // Each filter row gets its own horizontal scroll state, so its
                            // fixed-width controls can exceed a narrow screen instead of being
                            // squeezed. In the status dropdown the setter runs before the reload,
                            // so the reload sees the newly picked status.
                            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                                // Options are key-to-label pairs, led by a "-" entry. For
                                // materials the name serves as both key and label, while statuses
                                // pair an enum key with its localized text.
                                FilterDropdown(stringResource(R.string.bb_material), listOf("" to "-") + MATERIALS.map { it to it }, vm.avMaterial, SetAvMaterial(vm), modifier = Modifier.width(140.dp))
                                RowSpacer()
                                // A status change reloads at once; the other filters apply on search.
                                FilterDropdown(stringResource(R.string.common_status), listOf("" to "-") + BBStatus.entries.map { it.key to stringResource(it.res) }, vm.avStatus, { SetAvStatus(vm)(it); ReloadAvailabilityOnStatus(vm)() }, modifier = Modifier.width(140.dp))
                            }
                            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                                // Marked numeric, the width bounds only reach the query when a
                                // later reload runs, such as search or refresh.
                                Field(vm.avMinW, SetAvMinW(vm), stringResource(R.string.av_min_width), Modifier.width(150.dp), numeric = true)
                                Spacer(Modifier.width(6.dp))
                                Field(vm.avMaxW, SetAvMaxW(vm), stringResource(R.string.av_max_width), Modifier.width(180.dp), numeric = true)
                            }
                        }
                        // Shown in addition to the pull indicator, so loading stays visible even
                        // while the bar itself is in view.
                        if (state.loading) Text(text = stringResource(R.string.loading),
                            color = muted, fontSize = 11.sp, modifier = Modifier.padding(start = 2.dp, top = 2.dp))
                    }
                }
                // ListHost receives the whole availability state, and its retry path reloads with
                // the current filters.
                ListHost(vm.availability, onRetry = ReloadAvailabilityOnRetry(vm)) {
                    // AvailabilityListContent(vm) yields a function, which is invoked here with
                    // the host's receiver and lambda argument.
                    AvailabilityListContent(vm)(this, it)
                }
            }
        }
    }
}

/**
 * Draws one availability result, and symbol is handed to fmtMoney for the monthly price. Shared
 * card, key-value and chip composables keep rows consistent with the rest of the app.
 */
@Composable
internal fun AvailabilityRow(item: AvailabilityItem, symbol: String) {
    val b = item.billboard
    AppCard {
        Column(Modifier.padding(Dimens.cardPad)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(b.code, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                val free = item.isFree
                // Branch order sets precedence: isFree wins even if occupancies is non-empty, and
                // a non-empty occupancy list wins over the billboard's own status. Only when the
                // result is neither free nor occupied does the chip fall back to the billboard
                // status text.
                val status = when {
                    free -> stringResource(R.string.av_free)
                    item.occupancies.isNotEmpty() -> stringResource(R.string.av_occupied)
                    else -> bbStatusText(b.status)
                }
                // Uses the same branch order as the label, so the chip's text and color always
                // come from the same case.
                val color = when {
                    free -> success
                    item.occupancies.isNotEmpty() -> danger
                    else -> bbStatusColor(b.status)
                }
                StatusChip(status, color)
            }
            Spacer(Modifier.height(4.dp))
            KV(stringResource(R.string.bb_location), b.locationText)
            // Shows width then height, each formatted by fmtNum, with a literal " x " between
            // them.
            KV(stringResource(R.string.bb_size), fmtNum(b.widthM) + " x " + fmtNum(b.heightM))
            val lightStr = stringResource(R.string.bb_face_light)
            // Only sides == 2 shows double face, so any other value shows single face. Likewise
            // only lit == 1 counts as lit.
            val faceStr = stringResource(if (b.sides == 2) R.string.bb_double_face else R.string.bb_single_face)
            val litStr = stringResource(if (b.lit == 1) R.string.bb_lit_yes else R.string.bb_lit_no)
            KV(lightStr, faceStr + " / " + litStr)
            KV(stringResource(R.string.bb_material), b.material)
            KV(stringResource(R.string.bb_monthly_price), fmtMoney(b.monthlyPrice, symbol), valueColor = com.priviro.admanage.ui.theme.income, valueWeight = FontWeight.SemiBold)
            // 有占用时列出各条占用（起止日期 · 客户 · 编号）
            if (item.occupancies.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                Text(text = stringResource(R.string.av_conclusion), color = muted, fontSize = 11.sp)
                Spacer(Modifier.height(2.dp))
                // 多条时逐条垂直排列
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    for (occ in item.occupancies) {
                        // One tag per occupancy, in list order, built as start ~ end · customer ·
                        // code from the occupancy's own fields.
                        TagChip(text = occ.startDate + " ~ " + occ.endDate + " · " + occ.customerName + " · " + occ.code, color = warningBg, contentColor = warningFg)
                    }
                }
            }
        }
    }
}

/**
 * Fixed 8 dp horizontal gap used between controls in the filter rows.
 */
@Composable
private fun RowSpacer() = androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
@Composable
private fun AvDivider() = androidx.compose.foundation.layout.Spacer(Modifier.size(4.dp))
