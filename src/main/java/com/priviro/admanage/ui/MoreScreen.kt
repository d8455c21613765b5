/*
 * Builds a settings-style screen from the signed-in user held by AppViewModel: an account card, a
 * grid of shortcut tiles chosen by role, a language toggle, an editable server address, an update
 * check and a logout button guarded by a confirmation dialog. Navigation and language changes go
 * out through the caller's callbacks, while saving the address and logging out call the view model
 * directly. Three pieces of local state, all held with remember, drive what is shown: whether the
 * dialog is up, whether the address editor is open, and the address being typed. The private tile
 * and button composables only draw and forward clicks.
 */
package com.priviro.admanage.ui

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priviro.admanage.R
import com.priviro.admanage.data.Api
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.muted
import com.priviro.admanage.ui.theme.slate
import com.priviro.admanage.ui.theme.sky50
import com.priviro.admanage.ui.theme.sky600
import com.priviro.admanage.ui.theme.surfaceCard
import com.priviro.admanage.update.UpdateManager

@Composable
fun MoreScreen(
    vm: AppViewModel,
    onLanguageChange: (String) -> Unit,
    onOpen: (Screen) -> Unit
) {
    // Kept as a MutableState object, not a delegated var like the two below, because the object
    // itself is handed to SetAskTrue and SetAskFalse.
    val askLogout = remember { mutableStateOf(false) }
    var showServer by remember { mutableStateOf(false) }
    // Read from Api once, when this state is first remembered. Typing then changes only this local
    // copy until Save is pressed, and the copy is lost when the screen leaves composition.
    var serverUrl by remember { mutableStateOf(Api.getBaseUrl()) }
    // The safe cast gives null when the context is not an Activity, and the update button then
    // does nothing.
    val activity = LocalContext.current as? Activity
    val role = vm.user?.role

    // Only the exact strings "admin" and "sales" get tiles. Any other role, including "finance"
    // and a null user, gets an empty list, and the grid is skipped.
    val items = when (role) {
        "admin" -> listOf(
            Screen.Customers, Screen.Salespersons, Screen.Payments,
            Screen.Reports, Screen.Settings, Screen.Users
        )
        "sales" -> listOf(Screen.Customers, Screen.Reports)
        else -> emptyList()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        PageHeader(stringResource(R.string.more))
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // 用户信息卡
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(surfaceCard, RoundedCornerShape(Dimens.cardRadius))
                    .padding(Dimens.cardPad)
            ) {
                // An absent user or name shows an empty line rather than failing.
                Text(
                    vm.user?.fullName ?: "",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "${vm.user?.username} · ${roleText(role)}",
                    color = slate,
                    fontSize = 12.sp
                )
            }

            // 功能卡片网格：每行 3 个，图标 + 文本标签
            if (items.isNotEmpty()) {
                // Splits the list into rows of three. For example, admin's 6 screens make two full
                // rows, and sales' 2 screens make one row of 2.
                items.chunked(3).forEach { row ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each tile takes weight 1, so the tiles in a row share its width equally
                        // after the 10 dp gaps.
                        row.forEach { screen ->
                            MenuTile(
                                icon = screen.icon,
                                label = stringResource(screen.titleRes),
                                modifier = Modifier.weight(1f)
                            ) { onOpen(screen) }
                        }
                        // Pads a short row with weighted spacers so its tiles keep one-third
                        // width. For sales, 3 - 2 = 1 spacer, so the two tiles do not stretch to
                        // half width each.
                        repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                    }
                }
            }

            // 语言偏好
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(surfaceCard, RoundedCornerShape(Dimens.cardRadius))
                    .padding(Dimens.cardPad)
            ) {
                Text(
                    stringResource(R.string.language),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The highlight follows vm.lang, not the click, so it moves only once the
                    // caller's handler changes the view model's language. A value other than "en"
                    // or "zh" leaves both buttons unselected.
                    LangButton(stringResource(R.string.lang_en), vm.lang == "en", Modifier.weight(1f)) {
                        onLanguageChange("en")
                    }
                    LangButton(stringResource(R.string.lang_zh), vm.lang == "zh", Modifier.weight(1f)) {
                        onLanguageChange("zh")
                    }
                }
            }

            // 服务器设置
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(surfaceCard, RoundedCornerShape(Dimens.cardRadius))
                    .padding(Dimens.cardPad)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        stringResource(R.string.server_url),
                        modifier = Modifier.weight(1f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // Acts as a toggle for showServer. Closing the editor hides the field but
                    // keeps any unsaved text in serverUrl.
                    Text(
                        if (showServer) stringResource(R.string.close) else stringResource(R.string.edit),
                        color = sky600,
                        fontSize = 12.sp,
                        modifier = Modifier.clickable { showServer = !showServer }
                    )
                }
                Text(
                    serverUrl.removeSuffix("/"),
                    color = muted,
                    fontSize = 11.sp
                )
                if (showServer) {
                    Spacer(Modifier.height(8.dp))
                    Field(serverUrl, { serverUrl = it }, stringResource(R.string.server_url_hint))
                    Spacer(Modifier.height(8.dp))
                    // Passes the text exactly as typed, with any trailing slash kept. The editor
                    // stays open after saving.
                    PrimaryButton(stringResource(R.string.save)) {
                        vm.setBaseUrl(serverUrl)
                    }
                }
            }

            PrimaryButton(stringResource(R.string.check_update)) {
                // Runs only when an Activity is available.
                activity?.let { UpdateManager.check(it, true, true) }
            }
            PrimaryButton(stringResource(R.string.logout), onClick = SetAskTrue(askLogout))
            Spacer(Modifier.height(24.dp))
        }
    }

    // The dialog is drawn after the screen content, so it sits above it. Confirming calls
    // vm.logout(false); ConfirmDialog then clears the flag through onDismiss, as Cancel does.
    if (askLogout.value) {
        ConfirmDialog(
            title = stringResource(R.string.logout),
            message = stringResource(R.string.logout_confirm),
            confirmText = stringResource(R.string.logout),
            destructive = true,
            onConfirm = { vm.logout(false) },
            onDismiss = SetAskFalse(askLogout)
        )
    }
}

/**
 * Draws one square shortcut tile: a tinted icon box above a one-line label. The caller's modifier
 * comes first so the weight set in the row applies. The background is drawn before clickable and
 * the padding comes after it, so the whole card, padding included, reacts to taps. The icon has no
 * content description, so the label is the only text for that tile.
 */
@Composable
private fun MenuTile(
    icon: ImageVector,
    label: String,
    modifier: Modifier,
    onClick: () -> Unit
) {
    Column(
        modifier = modifier
            .background(surfaceCard, RoundedCornerShape(Dimens.cardRadius))
            .clickable { onClick() }
            .padding(vertical = Dimens.cardPad),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(Dimens.avatar)
                .background(sky50, RoundedCornerShape(Dimens.controlRadius)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, null, modifier = Modifier.size(Dimens.icon), tint = sky600)
        }
        Spacer(Modifier.height(Dimens.gapSm))
        Text(
            text = label,
            color = slate,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1
        )
    }
}

/**
 * Draws a fixed-height pill for one language. When selected it is filled with sky600 and shows
 * white semibold text. Otherwise it uses the pale sky50 fill with slate text at normal weight.
 * Clicks are forwarded unchanged.
 */
@Composable
private fun LangButton(text: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .height(Dimens.field)
            .background(if (selected) sky600 else sky50, RoundedCornerShape(Dimens.controlRadius))
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text,
            color = if (selected) Color.White else slate,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = 13.sp)
        )
    }
}

/**
 * Maps a role to its display label. "admin" and "finance" get their own labels, and every other
 * value, null included, falls back to the sales label.
 */
@Composable
private fun roleText(role: String?): String = when (role) {
    "admin" -> stringResource(R.string.role_admin)
    "finance" -> stringResource(R.string.role_finance)
    else -> stringResource(R.string.role_sales)
}

/**
 * A fixed 8 dp horizontal gap for use inside a Row.
 */
@Composable
private fun RowGap() {
    Spacer(Modifier.width(8.dp))
}
