package com.priviro.admanage.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.priviro.admanage.R
import com.priviro.admanage.ui.theme.Ink
import com.priviro.admanage.ui.theme.Sky600
import java.io.File

/**
 * Δύο τρόποι για φωτογραφία χώρου: από τη συλλογή ή φωτογράφηση τώρα.
 * Επιστρέφει τη συνάρτηση που ανοίγει το dialog επιλογής.
 */
@Composable
fun rememberImagePicker(onPicked: (Uri) -> Unit): () -> Unit {
    val ctx = LocalContext.current
    var ask by remember { mutableStateOf(false) }
    // Held in saved state so the TakePicture callback, which only reports success or failure,
    // still knows which file the camera wrote to, even after the activity is recreated meanwhile.
    var cameraUri by rememberSaveable { mutableStateOf<Uri?>(null) }

    // Shown when the camera or the gallery can't be opened.
    val failMsg = stringResource(R.string.photo_no_camera)

    // A null uri means the user backed out of the picker, so onPicked is not called.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { onPicked(it) }
    }
    // A false result means the capture was cancelled or failed; the file behind cameraUri is then
    // not passed on.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        if (ok) cameraUri?.let { onPicked(it) }
    }

    // Both options clear ask first, so the dialog closes before the system activity opens.
    if (ask) {
        AlertDialog(
            onDismissRequest = { ask = false },
            confirmButton = { TextButton(onClick = { ask = false }, content = ComposableSingletons.ImagePickerKt.okButtonLabel) },
            title = ComposableSingletons.ImagePickerKt.photoPickTitle,
            text = {
                Column(Modifier.fillMaxWidth()) {
                    PickerOption(Icons.Default.PhotoCamera, stringResource(R.string.photo_from_camera)) {
                        ask = false
                        // Both steps run inside runCatching so a missing FileProvider
                        // path or a camera activity that refuses the intent
                        // surfaces as a message instead of crashing.
                        val uri = runCatching { createCameraImageUri(ctx) }.getOrNull()
                        if (uri == null) {
                            Toast.makeText(ctx, failMsg, Toast.LENGTH_SHORT).show()
                        } else {
                            // Must be set before launch: the result callback reads cameraUri, and
                            // a stale value would hand an earlier capture to onPicked.
                            cameraUri = uri
                            if (runCatching { camera.launch(uri) }.isFailure) {
                                Toast.makeText(ctx, failMsg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    PickerOption(Icons.Default.PhotoLibrary, stringResource(R.string.photo_from_gallery)) {
                        ask = false
                        // GetContent can throw ActivityNotFoundException when
                        // no app handles it; show the same toast.
                        if (runCatching { gallery.launch("image/*") }.isFailure) {
                            Toast.makeText(ctx, failMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            },
        )
    }

    // Callers invoke this to show the dialog; every choice or dismissal resets it.
    return { ask = true }
}

@Composable
private fun PickerOption(icon: ImageVector, text: String, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative next to the label, so it has no content description.
        Icon(icon, null, tint = Sky600)
        Spacer(Modifier.width(12.dp))
        Text(text, color = Ink, fontSize = 15.sp)
    }
}

private fun createCameraImageUri(ctx: Context): Uri {
    // mkdirs() returning false is ignored; an existing directory also returns false.
    val dir = File(ctx.cacheDir, "capture").apply { mkdirs() }
    // The millisecond timestamp gives each capture its own name, so a new photo does not overwrite
    // the file of a previous one in the cache.
    val file = File(dir, "cam_${System.currentTimeMillis()}.jpg")
    // The authority must match the FileProvider declared for this package, and the capture
    // directory must be one of its configured paths, or this throws; the caller's runCatching
    // turns that into the toast.
    return FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", file)
}
