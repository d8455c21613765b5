package com.priviro.admanage.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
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
import com.priviro.admanage.ui.theme.danger
import com.priviro.admanage.ui.theme.muted
import com.priviro.admanage.ui.theme.success
import com.priviro.admanage.ui.theme.warningBg
import com.priviro.admanage.ui.theme.warningFg
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop

/**
 * 【可用性看板】PageHeader + 筛选栏 + PullBox 下拉刷新 + 列表。
 * 每条展示：基础信息 + 当月价格 + 占用结论。
 */
@OptIn(FlowPreview::class)
@Composable
fun AvailabilityScreen(vm: AppViewModel) {
    // Loads once when the screen enters composition; the header action, pull-to-refresh and list
    // retry all call the same load.
    LaunchedEffect(Unit) { vm.loadAvailability() }
    Column(Modifier.fillMaxSize()) {
        PageHeader(stringResource(R.string.av_title),
            actions = { RefreshAction { vm.loadAvailability() } })
        PullBox(refreshing = vm.availability.loading,
            onRefresh = { vm.loadAvailability() }) {
            Column(Modifier.fillMaxSize()) {
                BarSurface {
                    val state = vm.availability
                    // Filter values live only in this composable and start empty or zero, not
                    // copied from state, so leaving and re-entering the screen shows cleared
                    // controls while state may still hold the earlier filters.
                    var q by remember { mutableStateOf("") }
                    var type by remember { mutableStateOf("") }
                    var area by remember { mutableStateOf("") }
                    var side by remember { mutableStateOf(0) }
                    var lit by remember { mutableStateOf(0) }
                    var resCode by remember { mutableStateOf("") }
                    var resName by remember { mutableStateOf("") }
                    var byNum by remember { mutableStateOf(false) }
                    var sortKey by remember { mutableStateOf("") }
                    var dir by remember { mutableStateOf(0) }
                    var showMore by remember { mutableStateOf(false) }
                    val typeLabel = stringResource(R.string.filter_type)
                    val sideLabel = stringResource(R.string.filter_side)
                    val litLabel = stringResource(R.string.filter_lit)
                    // Copies every local filter value into the shared availability state before
                    // loading, so the request always sees the whole filter set, not just the field
                    // that changed.
                    fun apply() {
                        state.query = q; state.filterType = type; state.filterArea = area; state.filterSide = side; state.filterLit = lit
                        // The two pre-split code and name fields travel through filterExtra under
                        // these keys; they are not watched by the debounced flow and take effect
                        // only on the next apply.
                        state.filterExtra["updateCode"] = resCode; state.filterExtra["updateName"] = resName
                        // Sort key, direction and byNumber are also absent from the snapshot
                        // tuple, so changing them alone does not reload; the search button,
                        // another filter change or the byNumber switch applies them.
                        state.sortKey = sortKey; state.sortDir = dir; state.byNumber = byNum
                        vm.loadAvailability()
                    }
                    LaunchedEffect(Unit) {
                        // snapshotFlow emits the current tuple on start; drop(1) skips it so
                        // opening the screen does not trigger a second load on top of the initial
                        // loadAvailability. Typing or picking a filter reloads only after 200 ms
                        // without further change, so a burst of keystrokes causes one request.
                        snapshotFlow { listOf(q, type, area, side, lit) }.drop(1).debounce(200).collect { apply() }
                    }
                    Column(Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 6.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Clearing the search box applies at once instead of waiting for the
                            // debounce, so the full list returns immediately; non-blank text still
                            // goes through the debounced flow or the search button.
                            OutlinedTextField(value = q, onValueChange = { q = it; if (it.isBlank()) apply() },
                                placeholder = { Text(stringResource(R.string.av_hint)) },
                                singleLine = true, modifier = Modifier.weight(1f))
                            RowSpacer()
                            SearchIconBtn { apply() }
                            RowSpacer()
                            TextButton(onClick = { showMore = !showMore }) { Text(stringResource(if (showMore) R.string.filter_hide_more else R.string.filter_more_btn)) }
                        }
                        if (showMore) {
                            Column(Modifier.fillMaxWidth()) {
                                Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                                    AreaDropdown(area, { area = it }, modifier = Modifier.width(140.dp))
                                    FilterDropdown(typeLabel, billboardTypeOptions, type, { type = it }, modifier = Modifier.width(140.dp))
                                    FilterDropdown(sideLabel, faceOptions(), side, { side = it }, modifier = Modifier.width(110.dp))
                                    FilterDropdown(litLabel, yesNoOptions(), lit, { lit = it }, modifier = Modifier.width(110.dp))
                                    // The empty key stands for the default order and maps to the
                                    // code column label.
                                    SortSeg(sortKey, { sortKey = it }, listOf("" to ColumnsConfig.ENGLISH_KEY, "area" to ColumnsConfig.ZONE_KEY, "startDate" to ColumnsConfig.FROM, "platformPrice" to ColumnsConfig.PRICE))
                                    DirChip(dir) { dir = it }
                                    // Only the spacer depends on sortKey; the switch is always
                                    // shown and applies immediately when toggled.
                                    if (sortKey.isNotEmpty()) RowSpacer(); ByNumSwitch(byNum) { byNum = it; apply() }
                                }
                                Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                                    CodeField(resCode, { resCode = it }, "分割前编码", Modifier.width(150.dp))
                                    Spacer(Modifier.width(6.dp))
                                    CodeField(resName, { resName = it }, "分割前名称", Modifier.width(180.dp))
                                }
                            }
                        }
                        Text(text = statsText(state, searching = stringResource(R.string.av_searching)) { n -> stringResource(R.string.filter_billboard_count, n) },
                            color = muted, fontSize = 11.sp, modifier = Modifier.padding(start = 2.dp, top = 2.dp))
                    }
                }
                ListHost(vm.availability, onRetry = { vm.loadAvailability() }) {
                    Column(Modifier.fillMaxSize()) {
                        val symbol = vm.settings.cfg.currency.symbol
                        LazyListH(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(8.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            // Rows are keyed by billboard id, so a reload keeps each row's
                            // identity as long as ids are unique in the list.
                            lazyItems(vm.availability.items, key = { it.billboard.id }) { item ->
                                AvailabilityRow(item, symbol)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun AvailabilityRow(item: AvailabilityItem, symbol: String) {
    val b = item.billboard
    AppCard {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(b.code, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                val free = item.isFree
                // A free billboard takes priority; otherwise any occupancy marks it occupied, and
                // only when there are neither does the billboard's own status decide. Text and
                // colour follow the same order so they always match.
                val status = when {
                    free -> stringResource(R.string.av_free)
                    item.occupancies.isNotEmpty() -> stringResource(R.string.av_occupied)
                    else -> bbStatusText(b.status)
                }
                val color = when {
                    free -> success
                    item.occupancies.isNotEmpty() -> danger
                    else -> bbStatusColor(b.status)
                }
                StatusChip(status, color)
            }
            Spacer(Modifier.height(4.dp))
            KV(stringResource(R.string.bb_location), b.locationText)
            KV(stringResource(R.string.bb_size), fmtNum(b.widthM) + " x " + fmtNum(b.heightM))
            val lightStr = stringResource(R.string.bb_face_light)
            // Only sides == 2 counts as double-faced and only lit == 1 as lit; any other value,
            // including 0, shows the single-face or unlit label.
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
                    // Each occupancy gets its own chip in list order, showing start ~ end ·
                    // customer · code.
                    for (occ in item.occupancies) {
                        TagChip(text = occ.startDate + " ~ " + occ.endDate + " · " + occ.customerName + " · " + occ.code, color = warningBg, contentColor = warningFg)
                    }
                }
            }
        }
    }
}

@Composable
private fun RowSpacer() = androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
@Composable
private fun AvDivider() = androidx.compose.foundation.layout.Spacer(Modifier.size(4.dp))
