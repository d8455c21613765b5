/*
 * Renders one salesperson from a lazy list as a card showing name, status chip, code with
 * commission rate, phone, email and contract count. The lazy list calls invoke once per index, and
 * the card reads its item from the held list. For admin users, delete and edit buttons pass the
 * salesperson to action objects together with the shared MutableState holders, so a click changes
 * state that the owner of those holders can see.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priviro.admanage.R
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Salesperson
import com.priviro.admanage.data.fmtNum
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.neutral
import com.priviro.admanage.ui.theme.slate
import com.priviro.admanage.ui.theme.success

/**
 * The three MutableState holders are supplied by the creator and only handed on to the click
 * actions; this class never reads or writes them itself.
 */
class SalespersonItemContent(
    private val items: List<Salesperson>,
    private val vm: AppViewModel,
    private val deletingState: MutableState<Salesperson?>,
    private val targetState: MutableState<Salesperson?>,
    private val editorOpenState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must be within items, since List.get throws IndexOutOfBoundsException for any
        // other value.
        val s: Salesperson = items[index]
        AppCard {
            // A status of exactly 1 shows the enabled label in the success colour, and any other
            // value shows disabled in neutral. The second line joins the code, a middle dot, the
            // commission label and the fmtNum-formatted rate followed by a percent sign.
            Column(
                modifier = Modifier.padding(Dimens.cardPad),
                content = {
                    Row(
                        content = {
                            Text(
                                text = s.name,
                                modifier = Modifier.weight(1f),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            StatusChip(
                                text = stringResource(if (s.status == 1) R.string.enabled else R.string.disabled),
                                color = if (s.status == 1) success else neutral
                            )
                        }
                    )
                    Text(
                        text = s.code + " · " + stringResource(R.string.sp_commission) + " " + fmtNum(s.commissionRate) + "%",
                        color = slate,
                        fontSize = 12.sp,
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    KV(label = stringResource(R.string.common_phone), value = s.phone)
                    KV(label = stringResource(R.string.common_email), value = s.email)
                    KV(label = stringResource(R.string.rep_contracts), value = s.contractCount.toString())
                    if (vm.user?.isAdmin == true) {
                        // A null user or a non-admin user gets no action row.
                        RowActions {
                            // remember(s) keeps the same click handler across recompositions while
                            // s stays equal, and builds a new one when the item at this index
                            // changes.
                            DangerOutlineButton(
                                text = stringResource(R.string.delete),
                                onClick = remember(s) { SalespersonDeleteAction(s, deletingState) }
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            OutlineButton(
                                text = stringResource(R.string.edit),
                                onClick = remember(s) { SalespersonEditAction(s, targetState, editorOpenState) }
                            )
                        }
                    }
                }
            )
        }
    }
}
