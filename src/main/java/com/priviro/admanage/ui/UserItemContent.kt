/*
 * Draws one user's card in a lazy list: the user is found by index in the shared items list, and
 * the card shows the name, a role chip, an enabled/disabled chip, contact details and Delete/Edit
 * buttons. The buttons get handler objects built with the caller's MutableState holders (deleting,
 * target, editorOpen), so the state those handlers use belongs to the screen that owns the list.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priviro.admanage.R
import com.priviro.admanage.data.AppUser
import com.priviro.admanage.ui.theme.*

// Renders one user card in the users list.
internal class UserItemContent(
    private val items: List<AppUser>,
    private val deleting: MutableState<AppUser?>,
    private val target: MutableState<AppUser?>,
    private val editorOpen: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, so the list's item count has to match items.size or this
        // throws.
        val u = items[index]
        AppCard {
            Column(Modifier.padding(Dimens.cardPad)) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(
                        u.username,
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp,
                        modifier = Modifier.weight(1f)
                    )
                    // Only "admin" and "finance" get their own labels, so any other role string is
                    // shown as sales, for example "support" or an empty string.
                    val roleLabel = when (u.role) {
                        "admin" -> stringResource(R.string.role_admin)
                        "finance" -> stringResource(R.string.role_finance)
                        else -> stringResource(R.string.role_sales)
                    }
                    // This color choice repeats the label's when branches, so a role added to one
                    // must be added to the other to keep label and color paired.
                    StatusChip(
                        roleLabel,
                        when (u.role) {
                            "admin" -> sky600
                            "finance" -> warning
                            else -> success
                        }
                    )
                    Spacer(Modifier.width(6.dp))

                    // Only status 1 counts as enabled; 0, 2 or any other value shows the disabled
                    // label with the neutral color.
                    val enabledLabel = if (u.status == 1) {
                        stringResource(R.string.enabled)
                    } else {
                        stringResource(R.string.disabled)
                    }
                    StatusChip(
                        enabledLabel,
                        if (u.status == 1) success else neutral
                    )
                }

                Text(u.fullName, color = slate, fontSize = 13.sp)
                Spacer(Modifier.height(6.dp))

                KV(stringResource(R.string.common_email), u.email)
                KV(stringResource(R.string.common_phone), u.phone)
                // A null, empty or whitespace-only name such as "  " fails the takeIf check, so
                // the not-linked text is shown instead.
                KV(
                    stringResource(R.string.usr_linked_salesperson),
                    u.salespersonName
                        .takeIf { !it.isNullOrBlank() }
                        ?: stringResource(R.string.usr_not_linked)
                )

                // remember(u) keeps each handler object across recompositions and builds a new one
                // only when the user at this position changes.
                RowActions {
                    DangerOutlineButton(
                        stringResource(R.string.delete),
                        remember(u) { DeleteUserRequest(u, deleting) }
                    )

                    Spacer(Modifier.width(8.dp))

                    OutlineButton(
                        stringResource(R.string.edit),
                        remember(u) { EditUserClick(u, target, editorOpen) }
                    )
                }
            }
        }
    }
}
