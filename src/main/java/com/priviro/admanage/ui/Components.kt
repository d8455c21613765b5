package com.priviro.admanage.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priviro.admanage.R
import com.priviro.admanage.data.ListState
import com.priviro.admanage.data.UiError
import com.priviro.admanage.ui.theme.Danger
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.Ink
import com.priviro.admanage.ui.theme.Line
import com.priviro.admanage.ui.theme.Muted
import com.priviro.admanage.ui.theme.Sky600
import com.priviro.admanage.ui.theme.Slate
import com.priviro.admanage.ui.theme.SurfaceCard
import com.priviro.admanage.ui.theme.WarningBg
import com.priviro.admanage.ui.theme.WarningFg

// ─── Header ───

/** Top bar: optional back arrow, title with an optional subtitle, and the action icons. */
@Composable
fun PageHeader(
    title: String,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    Row(
        Modifier.fillMaxWidth().background(SurfaceCard).heightIn(min = Dimens.TopBar).padding(horizontal = Dimens.GapXs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (onBack != null) {
            IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = Ink) }
        } else Spacer(Modifier.width(Dimens.GapSm))
        Column(Modifier.weight(1f)) {
            Text(title, color = Ink, style = MaterialTheme.typography.titleLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (!subtitle.isNullOrBlank()) {
                Text(subtitle, color = Slate, style = MaterialTheme.typography.labelMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        actions()
    }
}

@Composable
fun RefreshAction(onClick: () -> Unit) = HeaderAction(Icons.Default.Refresh, stringResource(R.string.refresh), onClick)

@Composable
fun AddAction(onClick: () -> Unit) = HeaderAction(Icons.Default.Add, stringResource(R.string.add), onClick)

@Composable
private fun HeaderAction(icon: ImageVector, description: String, onClick: () -> Unit) {
    IconButton(onClick) { Icon(icon, description, Modifier.size(Dimens.Icon), tint = Sky600) }
}

/** White strip under the header holding a screen's filters. */
@Composable
fun BarSurface(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth().background(SurfaceCard).padding(horizontal = Dimens.ScreenPad, vertical = Dimens.GapSm),
        verticalArrangement = Arrangement.spacedBy(Dimens.GapSm),
        content = content,
    )
}

// ─── Buttons ───

@Composable
fun AppButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: BtnVariant = BtnVariant.Filled,
    size: BtnSize = BtnSize.Md,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: ImageVector? = null,
) {
    val small = size == BtnSize.Sm
    val m = modifier.height(if (small) Dimens.ButtonSm else Dimens.Button)
    val shape = RoundedCornerShape(Dimens.ControlRadius)
    val padding = PaddingValues(horizontal = if (small) Dimens.GapMd else Dimens.GapLg)
    val content: @Composable RowScope.() -> Unit = {
        if (loading) {
            CircularProgressIndicator(Modifier.size(Dimens.IconSm), color = LocalContentColor.current, strokeWidth = 2.dp)
        } else if (icon != null) Icon(icon, null, Modifier.size(Dimens.IconSm))
        if (loading || icon != null) Spacer(Modifier.width(Dimens.GapSm))
        Text(text, style = if (small) MaterialTheme.typography.labelMedium else MaterialTheme.typography.labelLarge, maxLines = 1)
    }
    when (variant) {
        BtnVariant.Filled -> Button(onClick, m, enabled, shape, contentPadding = padding, content = content)
        BtnVariant.Tonal -> FilledTonalButton(onClick, m, enabled, shape, contentPadding = padding, content = content)
        BtnVariant.Outlined -> OutlinedButton(onClick, m, enabled, shape, contentPadding = padding, content = content)
        BtnVariant.Danger -> OutlinedButton(
            onClick, m, enabled, shape,
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Danger),
            border = BorderStroke(1.dp, if (enabled) Danger else Line),
            contentPadding = padding, content = content,
        )
        BtnVariant.Text -> TextButton(onClick, m, enabled, shape, contentPadding = padding, content = content)
    }
}

/** Full-width filled button of forms and filter bars. */
@Composable
fun PrimaryButton(text: String, enabled: Boolean = true, onClick: () -> Unit) =
    AppButton(text, onClick, Modifier.fillMaxWidth(), enabled = enabled)

@Composable
fun OutlineButton(text: String, onClick: () -> Unit) =
    AppButton(text, onClick, variant = BtnVariant.Outlined, size = BtnSize.Sm)

@Composable
fun DangerOutlineButton(text: String, onClick: () -> Unit) =
    AppButton(text, onClick, variant = BtnVariant.Danger, size = BtnSize.Sm)

// ─── Cards and rows ───

@Composable
fun AppCard(onClick: (() -> Unit)? = null, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = Dimens.ScreenPad, vertical = 6.dp)
            .clip(RoundedCornerShape(Dimens.CardRadius)).background(SurfaceCard)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        content = content,
    )
}

/** One label/value line of a card; a blank value shows as "-". */
@Composable
fun KV(label: String, value: String, valueColor: Color = Ink, valueWeight: FontWeight = FontWeight.Normal) {
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.Top) {
        Text(label, color = Muted, fontSize = 12.sp, modifier = Modifier.padding(end = Dimens.GapSm))
        Text(
            value.ifBlank { "-" }, color = valueColor, fontSize = 13.sp, fontWeight = valueWeight,
            textAlign = TextAlign.End, modifier = Modifier.weight(1f),
        )
    }
}

/** Right-aligned row of a card's buttons. */
@Composable
fun RowActions(content: @Composable RowScope.() -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(top = Dimens.GapSm),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

@Composable
fun TagChip(text: String, color: Color, contentColor: Color) {
    Text(
        text, color = contentColor, style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.clip(RoundedCornerShape(Dimens.ChipRadius)).background(color).padding(horizontal = Dimens.GapSm, vertical = 2.dp),
    )
}

/** A status pill: the colour on a faint tint of itself. */
@Composable
fun StatusChip(text: String, color: Color) = TagChip(text, color.copy(alpha = 0.12f), color)

@Composable
fun MoneyText(text: String, color: Color) = Text(text, color = color, fontSize = 16.sp, fontWeight = FontWeight.Bold)

@Composable
fun SectionTitle(text: String) = Text(text, color = Ink, style = MaterialTheme.typography.titleSmall)

@Composable
fun LineDivider() = HorizontalDivider(color = Line)

// ─── Lists, loading and errors ───

/**
 * Draws a [ListState]: a spinner or the error with retry while there is nothing to show, the
 * no-data text for an empty result, else the offline note when the items come from the cache,
 * then [content] with the items.
 */
@Composable
fun <T> ListHost(
    state: ListState<T>,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.(List<T>) -> Unit,
) {
    Column(modifier.fillMaxSize()) {
        val error = state.error
        when {
            state.items.isNotEmpty() -> {
                if (state.fromCache) {
                    Text(
                        stringResource(R.string.offline_cache), color = WarningFg, style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.fillMaxWidth().background(WarningBg).padding(horizontal = Dimens.ScreenPad, vertical = Dimens.GapXs),
                    )
                }
                content(state.items)
            }
            state.loading -> LoadingBox(Modifier.padding(vertical = Dimens.GapXl))
            error != null -> ErrorBox(uiErrorText(error), onRetry)
            else -> Text(
                stringResource(R.string.no_data), color = Muted, fontSize = 13.sp, textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(vertical = Dimens.GapXl),
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullBox(refreshing: Boolean, onRefresh: () -> Unit, content: @Composable BoxScope.() -> Unit) =
    PullToRefreshBox(refreshing, onRefresh, Modifier.fillMaxSize(), content = content)

@Composable
fun LoadingBox(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = Sky600) }
}

@Composable
fun ErrorBox(message: String, retry: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(Dimens.GapXl), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(message, color = Danger, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        Spacer(Modifier.height(Dimens.GapMd))
        AppButton(stringResource(R.string.retry), retry, variant = BtnVariant.Outlined, size = BtnSize.Sm)
    }
}

/** User-facing text of an error: the server's message (generic text when blank) or the network text. */
fun errorText(e: UiError, networkMsg: String, genericMsg: String): String =
    if (e.kind == UiError.Kind.NETWORK) networkMsg else e.msg.ifBlank { genericMsg }

@Composable
fun uiErrorText(e: UiError): String =
    errorText(e, stringResource(R.string.network_error), stringResource(R.string.error))
