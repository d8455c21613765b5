package com.priviro.admanage.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.priviro.admanage.R
import com.priviro.admanage.ui.theme.Danger
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.Muted
import com.priviro.admanage.ui.theme.NeutralBg
import com.priviro.admanage.ui.theme.ScreenBg
import com.priviro.admanage.ui.theme.Sky600
import com.priviro.admanage.ui.theme.SurfaceCard
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Asks before an action; confirming runs [onConfirm] and then closes through [onDismiss]. */
@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    confirmText: String = stringResource(R.string.confirm),
    destructive: Boolean = false,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Outside taps and Cancel call only onDismiss, so onConfirm never runs without the confirm
    // button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = {
            TextButton({ onConfirm(); onDismiss() }) { Text(confirmText, color = if (destructive) Danger else Sky600) }
        },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** Full-screen form: header with back, scrolling [content], cancel and save; save is off while [saving]. */
@Composable
fun EditorDialog(
    title: String,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
    saving: Boolean = false,
    error: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // usePlatformDefaultWidth = false lets the form fill the screen instead of the platform's
    // narrow dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(ScreenBg)) {
            PageHeader(title, onBack = onDismiss)
            // weight(1f) gives the scrolling body only the height left after header and buttons,
            // so the buttons stay on screen.
            Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(Dimens.ScreenPad),
                verticalArrangement = Arrangement.spacedBy(Dimens.GapSm),
            ) {
                // Shown above the fields; a null error takes no space.
                error?.let { Text(it, color = Danger, style = MaterialTheme.typography.labelMedium) }
                content()
            }
            Row(
                Modifier.fillMaxWidth().background(SurfaceCard).padding(Dimens.ScreenPad),
                horizontalArrangement = Arrangement.spacedBy(Dimens.GapSm),
            ) {
                AppButton(stringResource(R.string.cancel), onDismiss, Modifier.weight(1f), variant = BtnVariant.Outlined)
                // Disabled while saving, so repeated taps cannot start a second save; Cancel stays
                // active.
                AppButton(
                    stringResource(if (saving) R.string.saving else R.string.save), onSave, Modifier.weight(1f),
                    enabled = !saving, loading = saving,
                )
            }
        }
    }
}

/** A remote image cropped to [modifier]'s size; a placeholder icon until (or unless) it loads. */
@Composable
fun ThumbImage(url: String, modifier: Modifier = Modifier) {
    // Fetched again only when url changes; each ThumbImage downloads its own copy, with no cache
    // here.
    val bitmap = rememberRemoteBitmap(url)
    Box(modifier.clip(RoundedCornerShape(Dimens.ControlRadius)).background(NeutralBg), contentAlignment = Alignment.Center) {
        if (bitmap != null) Image(bitmap, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        else Icon(Icons.Default.Image, null, tint = Muted)
    }
}

/** The image at [url] over a black full-screen dialog; a tap anywhere or the close icon closes it. */
@Composable
fun ImagePreviewDialog(url: String, onClose: () -> Unit) {
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // The clickable covers the whole box, so a tap on the image itself also closes.
        Box(Modifier.fillMaxSize().background(Color.Black).clickable(onClick = onClose), contentAlignment = Alignment.Center) {
            val bitmap = rememberRemoteBitmap(url)
            if (bitmap != null) Image(bitmap, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            else Icon(Icons.Default.Image, null, tint = Muted)
            IconButton(onClose, Modifier.align(Alignment.TopEnd).padding(Dimens.GapSm)) {
                Icon(Icons.Default.Close, stringResource(R.string.close), tint = Color.White)
            }
        }
    }
}

/** Null while loading, for a blank url and when loading fails. */
@Composable
private fun rememberRemoteBitmap(url: String): ImageBitmap? =
    produceState<ImageBitmap?>(null, url) {
        // A blank url keeps the null initial value, so the placeholder stays and no request is
        // made.
        if (url.isBlank()) return@produceState
        // Download and decode run on the IO dispatcher; produceState cancels this when url changes
        // or the composable leaves.
        value = withContext(Dispatchers.IO) {
            // A bad url, a timeout, an IO error or undecodable data ends as null instead of a
            // crash.
            runCatching {
                // Gives up after 10 s to connect or 20 s between reads, so a stalled server only
                // leaves the placeholder.
                val conn = URL(url).openConnection().apply { connectTimeout = 10_000; readTimeout = 20_000 }
                conn.getInputStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
            }.getOrNull()
        }
    }.value
