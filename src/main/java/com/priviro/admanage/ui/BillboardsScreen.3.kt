package com.priviro.admanage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priviro.admanage.R
import com.priviro.admanage.data.Api
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Billboard
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.danger
import com.priviro.admanage.ui.theme.muted

/** Add / edit a billboard. Supports all site fields plus photo management. */
@Composable
private fun BillboardEditor(model: AppViewModel, existing: Billboard?, onClose: () -> Unit) {
    // Zero marks a board not yet saved; the save map sends it as "id" so the back end can tell
    // create from update.
    val bbId = remember { mutableStateOf(existing?.id ?: 0) }
    val code = remember { mutableStateOf(existing?.code ?: "") }
    val name = remember { mutableStateOf(existing?.name ?: "") }
    val city = remember { mutableStateOf(existing?.city ?: "") }
    val area = remember { mutableStateOf(existing?.area ?: "") }
    val road = remember { mutableStateOf(existing?.road ?: "") }
    val facing = remember { mutableStateOf(existing?.facing ?: "") }
    // A blank or missing material falls back to the first entry of MATERIALS so the spinner always
    // starts on a listed option.
    val material = remember { mutableStateOf(existing?.material?.ifBlank { null } ?: MATERIALS.first()) }
    // sides and lit are kept as strings because the spinners key their options by "1"/"2" and
    // "0"/"1"; they are turned back into Ints at save time, and anything unparsable is sent as
    // null.
    val sides = remember { mutableStateOf((existing?.sides ?: 1).toString()) }
    val lit = remember { mutableStateOf((existing?.lit ?: 0).toString()) }
    // Zero or negative sizes, traffic and price load as an empty field rather than "0.0", so an
    // unset value stays blank. panel_count has no such filter, so a stored 0 shows as "0".
    val widthM = remember { mutableStateOf(existing?.widthM?.takeIf { it > 0 }?.toString() ?: "") }
    val heightM = remember { mutableStateOf(existing?.heightM?.takeIf { it > 0 }?.toString() ?: "") }
    val panels = remember { mutableStateOf(existing?.panelCount?.toString() ?: "") }
    val traffic = remember { mutableStateOf(existing?.trafficLevel?.takeIf { it > 0 }?.toString() ?: "") }
    val price = remember { mutableStateOf(existing?.monthlyPrice?.takeIf { it > 0 }?.toString() ?: "") }
    // A blank status defaults to "available", matching the first option offered in the status
    // spinner.
    val status = remember { mutableStateOf(existing?.status?.ifBlank { null } ?: "available") }
    val note = remember { mutableStateOf(existing?.note ?: "") }
    val saving = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val previewUrl = remember { mutableStateOf<String?>(null) }
    // Strings are resolved here during composition because the save callback runs outside it and
    // cannot call stringResource.
    val networkErr = stringResource(R.string.network_error)
    val errorMsg = stringResource(R.string.error)

    // When editing an existing board, load its full detail.
    LaunchedEffect(bbId.value) {
        if (bbId.value != 0) model.loadBillboardDetail(bbId.value)
    }

    EditorDialog(
        title = stringResource(if (existing == null) R.string.bb_add else R.string.bb_edit),
        onDismiss = onClose,
        onSave = {
            if (code.value.isBlank()) { error.value = "code required"; return@EditorDialog }
            saving.value = true
            model.saveBillboard(
                mapOf(
                    "id" to bbId.value,
                    "code" to code.value.trim(),
                    "name" to name.value.trim(),
                    "city" to city.value.trim(),
                    "area" to area.value.trim(),
                    "road" to road.value.trim(),
                    "facing" to facing.value.trim(),
                    "material" to material.value,
                    "sides" to sides.value.toIntOrNull(),
                    "lit" to lit.value.toIntOrNull(),
                    "width_m" to widthM.value.toDoubleOrNull(),
                    "height_m" to heightM.value.toDoubleOrNull(),
                    "panel_count" to panels.value.toIntOrNull(),
                    "traffic_level" to traffic.value.toIntOrNull(),
                    "monthly_price_zmw" to price.value.toDoubleOrNull(),
                    "status" to status.value,
                    "note" to note.value.trim(),
                ),
            ) { ok, err ->
                saving.value = false
                if (ok) {
                    // Reloads detail after a successful save of an existing board so its cached
                    // fields and photos reflect the server; a new board (id 0) has nothing to
                    // reload. The reload runs before onClose so it starts even though this dialog
                    // leaves composition.
                    if (bbId.value != 0) model.loadBillboardDetail(bbId.value)
                    onClose()
                } else {
                    // A blank server message falls back to the generic error text, and a null
                    // message is treated as a network failure. Example: err = "" shows errorMsg,
                    // err = null shows networkErr.
                    error.value = err?.ifBlank { errorMsg } ?: networkErr
                }
            }
        },
        saving = saving.value,
    ) {
        error.value?.let { Text(it, color = danger, style = MaterialTheme.typography.labelMedium) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Field(code.value, { code.value = it }, stringResource(R.string.common_code), uppercase = true) }
            Box(Modifier.weight(1f)) { Field(name.value, { name.value = it }, stringResource(R.string.common_name)) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Field(city.value, { city.value = it }, stringResource(R.string.bb_city)) }
            Box(Modifier.weight(1f)) { Field(area.value, { area.value = it }, stringResource(R.string.bb_area)) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Field(road.value, { road.value = it }, stringResource(R.string.bb_road)) }
            Box(Modifier.weight(1f)) { Field(facing.value, { facing.value = it }, stringResource(R.string.bb_facing)) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) {
                SpinnerField(stringResource(R.string.bb_material), MATERIALS.map { it to it }, material.value, { material.value = it })
            }
            Box(Modifier.weight(1f)) {
                SpinnerField(
                    stringResource(R.string.common_status),
                    listOf(
                        BBStatus.AVAILABLE, BBStatus.OCCUPIED, BBStatus.RESERVED,
                        BBStatus.MAINTENANCE, BBStatus.DISABLED,
                    ).map { it.key to stringResource(it.res) },
                    status.value, { status.value = it },
                )
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) {
                SpinnerField(stringResource(R.string.bb_faces),
                    listOf("1" to stringResource(R.string.bb_single_face), "2" to stringResource(R.string.bb_double_face)),
                    sides.value, { sides.value = it })
            }
            Box(Modifier.weight(1f)) {
                SpinnerField(stringResource(R.string.bb_lighting),
                    listOf("0" to stringResource(R.string.bb_lit_no), "1" to stringResource(R.string.bb_lit_yes)),
                    lit.value, { lit.value = it })
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Field(widthM.value, { widthM.value = it }, stringResource(R.string.bb_width), numeric = true) }
            Box(Modifier.weight(1f)) { Field(heightM.value, { heightM.value = it }, stringResource(R.string.bb_height), numeric = true) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Field(panels.value, { panels.value = it }, stringResource(R.string.bb_panels), numeric = true) }
            Box(Modifier.weight(1f)) { Field(traffic.value, { traffic.value = it }, stringResource(R.string.bb_traffic), numeric = true) }
        }
        Field(price.value, { price.value = it }, stringResource(R.string.bb_monthly_rate), numeric = true)
        Field(note.value, { note.value = it }, stringResource(R.string.bb_note), singleLine = false, minLines = 2)

        // Photos section (manage after the board exists).
        val imagePicker = rememberImagePicker { list ->
            if (list.isNotEmpty() && bbId.value != 0) model.uploadBillboardPhotos(bbId.value, list)
        }
        // Photos attach to an existing board id, so the upload button, thumbnails and preview
        // appear only once bbId is non-zero; a new board (id 0) shows a save-first hint instead.
        // bbId is never reassigned after creation here, so a newly saved board only gains this
        // section when the editor is reopened with it.
        if (bbId.value != 0) {
            Spacer(Modifier.height(Dimens.gapSm))
            SectionTitle(stringResource(R.string.bb_photos))
            val onUploadClick = remember(imagePicker) { { imagePicker() } }
            AppButton(
                stringResource(R.string.bb_upload_photo), onUploadClick,
                modifier = Modifier.fillMaxWidth(),
                variant = BtnVariant.Tonal, size = BtnSize.Md,
                icon = Icons.Default.PhotoCamera,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.gapSm), verticalAlignment = Alignment.Top) {
                // At most five thumbnails are shown; any further photos are kept in the model but
                // not listed here.
                model.bbPhotos.take(5).forEach { ph ->
                    val showDelete = remember(ph.id) { mutableStateOf(false) }
                    Box(Modifier.size(64.dp)) {
                        val photoUrl = Api.imageUrl(ph.thumbPath)
                        // The thumbnail shows ph.thumbPath while a tap previews the full-size
                        // ph.path.
                        val onPhotoClick = remember(ph) { { previewUrl.value = Api.imageUrl(ph.path) } }
                        ThumbImage(photoUrl, modifier = Modifier.fillMaxSize().clickable(onClick = onPhotoClick))
                        val photoDeleteBg = Color.White.copy(alpha = 0.85f)
                        val onDeleteOverlayClick = remember(showDelete) { { showDelete.value = true } }
                        Box(
                            Modifier.align(Alignment.TopEnd).padding(2.dp)
                                .clip(RoundedCornerShape(Dimens.gapSm)).background(photoDeleteBg).clickable(onClick = onDeleteOverlayClick).padding(2.dp),
                        ) {
                            Icon(Icons.Default.Close, stringResource(R.string.delete), Modifier.size(Dimens.iconSm), tint = danger)
                        }
                        if (showDelete.value) {
                            val photoDeleteTitle = stringResource(R.string.delete)
                            val photoDeleteMsg = stringResource(R.string.bb_delete_photo_confirm)
                            val photoDeleteConfirm = stringResource(R.string.delete)
                            // The board id is passed with the photo, presumably so the model can
                            // refresh that board's photos after deletion. The confirm dialog is
                            // expected to dismiss itself, since this callback does not clear
                            // showDelete.
                            val onDeletePh = { model.deleteBillboardPhoto(ph, bbId.value); Unit }
                            val onDismissDelete = remember(showDelete) { { showDelete.value = false } }
                            ConfirmDialog(photoDeleteTitle, photoDeleteMsg, photoDeleteConfirm, destructive = true, onConfirm = onDeletePh, onDismiss = onDismissDelete)
                        }
                    }
                }
            }
            val pUrl = previewUrl.value
            if (pUrl != null) {
                // A single shared preview slot: setting previewUrl opens the dialog and closing it
                // resets the slot to null.
                val onClosePreview = remember { { previewUrl.value = null } }
                ImagePreviewDialog(pUrl, onClosePreview)
            }
        } else {
            val photoSaveHint = stringResource(R.string.bb_save_first)
            Text(photoSaveHint, color = muted, fontSize = 12.sp)
        }
        Spacer(Modifier.height(24.dp))
    }
}
