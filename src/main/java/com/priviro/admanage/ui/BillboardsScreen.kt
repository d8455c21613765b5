/*
 * Renders the billboard list screen and the dialog used to add or edit a board. BillboardsScreen
 * holds three pieces of remembered UI state: the board being edited, whether the editor is shown,
 * and the board waiting for delete confirmation. It passes these into the header actions and the
 * list content, so the add button and each row can open the editor or the delete dialog. Filter
 * values live on AppViewModel, and handler objects built on the model change them. BillboardEditor
 * copies each field into local text state, checks the code, parses numbers and sends one map to
 * saveBillboard. Its id state turns on the photo section once the board has an id.
 */
package com.priviro.admanage.ui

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priviro.admanage.R
import com.priviro.admanage.data.Api
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Billboard
import com.priviro.admanage.data.fmtMoney
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.Income
import com.priviro.admanage.ui.theme.Muted
import com.priviro.admanage.ui.theme.Slate
import com.priviro.admanage.ui.theme.danger
import com.priviro.admanage.ui.theme.muted

/**
 * The editor and delete dialogs are emitted after the main Column, so they draw over the list
 * rather than inside it.
 */
@Composable
fun BillboardsScreen(vm: AppViewModel) {
    // A null value makes BillboardEditor open an empty form with id 0, which is the add case.
    val editorTarget = remember { mutableStateOf<Billboard?>(null) }
    // This flag is separate from editorTarget because a null target is a valid add case, so
    // nullness cannot also mean that the dialog is hidden.
    val editorOpen = remember { mutableStateOf(false) }
    // A non-null value shows the delete confirmation for that board, and dismissing the dialog
    // sets it back to null.
    val deleting = remember { mutableStateOf<Billboard?>(null) }
    // With the key Unit, the load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.loadBillboards() }
    Column(Modifier.fillMaxSize()) {
        // The comparison "== true" treats a null user, or a null isAdmin, the same as a non-admin,
        // so the add action is hidden.
        PageHeader(stringResource(R.string.nav_billboards), actions = {
            RefreshAction(BillboardsScreenReload(vm))
            if (vm.user?.isAdmin == true) AddAction(OpenNewBillboardEditor(vm, editorTarget, editorOpen))
        })
        // The pull-to-refresh indicator follows vm.billboards.loading, and pulling runs the same
        // reload handler as the header's refresh action.
        PullBox(vm.billboards.loading, BillboardsScreenReload(vm)) {
            Column(Modifier.fillMaxSize()) {
                BillboardFilterBar(vm)
                // BillboardsListContent returns a function that is called at once with ListHost's
                // receiver and the items. It shares the three screen states, so rows can open the
                // editor or the delete dialog.
                ListHost(vm.billboards, BillboardsScreenEmptyStateReload(vm)) { items ->
                    BillboardsListContent(vm, editorTarget, editorOpen, deleting)(this, items)
                }
            }
        }
    }
    // The editor has no key on the target. Its remembered fields are seeded when it enters
    // composition, and closing removes it, so each opening starts from the target at that moment.
    if (editorOpen.value) BillboardEditor(vm, editorTarget.value) { editorOpen.value = false }
    // Confirming passes only the board id, plus a callback built on the view model.
    deleting.value?.let { bb ->
        ConfirmDialog(
            stringResource(R.string.delete), stringResource(R.string.bb_delete_confirm), stringResource(R.string.delete),
            destructive = true, onConfirm = { vm.deleteBillboard(bb.id, BillboardsReloadCallback(vm)) }, onDismiss = { deleting.value = null },
        )
    }
}

/**
 * Each field reads its value from the view model, and each change goes through a handler built on
 * that model, so this bar keeps no local state.
 */
@Composable
private fun BillboardFilterBar(model: AppViewModel) {
    BarSurface {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Field(model.bbCode, BillboardFilterCodeChange(model), stringResource(R.string.common_code)) }
            Box(Modifier.weight(1f)) { Field(model.bbCity, BillboardFilterCityChange(model), stringResource(R.string.bb_city)) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Each material string serves as both the key and the label.
            val matItems = MATERIALS.map { it to it }
            Box(Modifier.weight(1f)) {
                // An empty key labelled "-" comes before the materials as the choice that applies
                // no material filter.
                SpinnerField(stringResource(R.string.bb_material), listOf("" to "-") + matItems, model.bbMaterial, BillboardFilterMaterialChange(model))
            }
            // The five statuses are listed in a fixed order. Each option uses its key as the value
            // and a string resource as the label.
            val stOpts = listOf(BBStatus.AVAILABLE, BBStatus.OCCUPIED, BBStatus.RESERVED, BBStatus.MAINTENANCE, BBStatus.DISABLED)
            Box(Modifier.weight(1f)) {
                SpinnerField(stringResource(R.string.common_status), listOf("" to "-") + stOpts.map { it.key to stringResource(it.res) }, model.bbStatus, BillboardFilterStatusChange(model))
            }
        }
        PrimaryButton(stringResource(R.string.search), onClick = BillboardFilterBarReload(model))
    }
}

// Draws one billboard as a card: a thumbnail, the code and status, the name,
// location, size and monthly price, plus edit and delete buttons for admins.
@Composable
internal fun BillboardRow(
    bb: Billboard,
    symbol: String,
    isAdmin: Boolean,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    AppCard {
        Column(Modifier.padding(Dimens.cardPad)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Api.imageUrl turns the cover path into an image address for the 56dp thumbnail.
                ThumbImage(Api.imageUrl(bb.cover), Modifier.size(56.dp))
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The code takes all spare width (weight 1f), which pushes the status chip
                        // to the end of the row.
                        Text(bb.code, fontWeight = FontWeight.Bold, fontSize = 15.sp, modifier = Modifier.weight(1f))
                        // The raw status string is mapped separately to the chip's label and to
                        // its colour.
                        StatusChip(bbStatusText(bb.status), bbStatusColor(bb.status))
                    }
                    // A blank name is skipped, so no empty line is drawn.
                    if (bb.name.isNotBlank()) Text(bb.name, fontSize = 13.sp, color = Slate)
                    Text(bb.locationText, fontSize = 12.sp, color = Muted)
                    // Only sides == 2 reads as double-faced. Any other value, such as 0, 1 or 3,
                    // shows as single-faced.
                    val faces = if (bb.sides == 2) stringResource(R.string.bb_double_face) else stringResource(R.string.bb_single_face)
                    // Only lit == 1 counts as lit. Any other number shows the unlit label.
                    val lit = if (bb.lit == 1) stringResource(R.string.bb_lit_yes) else stringResource(R.string.bb_lit_no)
                    // The line joins size, faces/lighting and material with " · ". The material is
                    // added as it is, so a blank material leaves a trailing separator.
                    Text(bb.sizeText + " · " + faces + " / " + lit + " · " + bb.material, fontSize = 12.sp, color = Slate)
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.bb_monthly_price), fontSize = 11.sp, color = Muted)
                    // The price is formatted with the currency symbol that the caller passes in.
                    MoneyText(fmtMoney(bb.monthlyPrice, symbol), Income)
                }
                // Non-admins see only the price. Edit and delete run the callbacks given by the
                // caller.
                if (isAdmin) {
                    OutlineButton(stringResource(R.string.edit), onEdit)
                    Spacer(Modifier.width(Dimens.gapSm))
                    DangerOutlineButton(stringResource(R.string.delete), onDelete)
                }
            }
        }
    }
}

/** Add / edit a billboard. Supports all site fields plus photo management. */
@Composable
private fun BillboardEditor(model: AppViewModel, existing: Billboard?, onClose: () -> Unit) {
    // An id of 0 marks a board that has not been saved yet. This state is passed to the
    // save-result handler, to the image picker handler and to each photo delete handler.
    val bbId = remember { mutableStateOf(existing?.id ?: 0) }
    val code = remember { mutableStateOf(existing?.code ?: "") }
    val name = remember { mutableStateOf(existing?.name ?: "") }
    val city = remember { mutableStateOf(existing?.city ?: "") }
    val area = remember { mutableStateOf(existing?.area ?: "") }
    val road = remember { mutableStateOf(existing?.road ?: "") }
    val facing = remember { mutableStateOf(existing?.facing ?: "") }
    // A missing or blank material falls back to the first entry of MATERIALS, so the spinner
    // always has a matching option.
    val material = remember { mutableStateOf(existing?.material?.ifBlank { null } ?: MATERIALS.first()) }
    // Sides and lit are kept as strings so they match the spinner keys ("1"/"2" and "0"/"1"). They
    // are turned back into numbers on save.
    val sides = remember { mutableStateOf((existing?.sides ?: 1).toString()) }
    val lit = remember { mutableStateOf((existing?.lit ?: 0).toString()) }
    // A width of zero or less shows as an empty field instead of "0.0". panelCount has no such
    // filter, so a count of 0 shows as "0".
    val widthM = remember { mutableStateOf(existing?.widthM?.takeIf { it > 0 }?.toString() ?: "") }
    val heightM = remember { mutableStateOf(existing?.heightM?.takeIf { it > 0 }?.toString() ?: "") }
    val panels = remember { mutableStateOf(existing?.panelCount?.toString() ?: "") }
    val traffic = remember { mutableStateOf(existing?.trafficLevel?.takeIf { it > 0 }?.toString() ?: "") }
    val price = remember { mutableStateOf(existing?.monthlyPrice?.takeIf { it > 0 }?.toString() ?: "") }
    // A missing or blank status starts the form on "available".
    val status = remember { mutableStateOf(existing?.status?.ifBlank { null } ?: "available") }
    val note = remember { mutableStateOf(existing?.note ?: "") }
    val saving = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val previewUrl = remember { mutableStateOf<String?>(null) }
    // These messages are resolved here because stringResource can only be called during
    // composition, not from inside the save callback.
    val networkErr = stringResource(R.string.network_error)
    val errorMsg = stringResource(R.string.error)

    // When editing an existing board, load its full detail.
    LaunchedEffect(bbId.value) {
        // The key is bbId, so this effect also runs when a new board receives its id after the
        // first save. Id 0 is skipped.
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
                BillboardEditorSaveResult(model, onClose, networkErr, errorMsg, saving, error, bbId),
            )
        },
        saving = saving.value,
    ) {
        // The error line sits above the fields and is hidden while error is null.
        error.value?.let { Text(it, color = danger, style = MaterialTheme.typography.labelMedium) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // The code field is shown with uppercase = true.
            Box(Modifier.weight(1f)) { Field(code.value, CodeSetter(code), stringResource(R.string.common_code), uppercase = true) }
            Box(Modifier.weight(1f)) { Field(name.value, NameSetter(name), stringResource(R.string.common_name)) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Field(city.value, CitySetter(city), stringResource(R.string.bb_city)) }
            Box(Modifier.weight(1f)) { Field(area.value, AreaSetter(area), stringResource(R.string.bb_area)) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Field(road.value, RoadSetter(road), stringResource(R.string.bb_road)) }
            Box(Modifier.weight(1f)) { Field(facing.value, FacingSetter(facing), stringResource(R.string.bb_facing)) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) {
                // Unlike the filter bar, this spinner has no "-" entry, so a material is always
                // chosen.
                SpinnerField(stringResource(R.string.bb_material), MATERIALS.map { it to it }, material.value, MaterialSetter(material))
            }
            Box(Modifier.weight(1f)) {
                // This uses the same five statuses, in the same order, as the filter bar, but
                // without the empty choice.
                SpinnerField(
                    stringResource(R.string.common_status),
                    listOf(
                        BBStatus.AVAILABLE, BBStatus.OCCUPIED, BBStatus.RESERVED,
                        BBStatus.MAINTENANCE, BBStatus.DISABLED,
                    ).map { it.key to stringResource(it.res) },
                    status.value, StatusSetter(status),
                )
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) {
                // The keys "1" and "2" match the string kept in sides. On save they are parsed to
                // Int.
                SpinnerField(stringResource(R.string.bb_faces),
                    listOf("1" to stringResource(R.string.bb_single_face), "2" to stringResource(R.string.bb_double_face)),
                    sides.value, SidesSetter(sides))
            }
            Box(Modifier.weight(1f)) {
                SpinnerField(stringResource(R.string.bb_lighting),
                    listOf("0" to stringResource(R.string.bb_lit_no), "1" to stringResource(R.string.bb_lit_yes)),
                    lit.value, LitSetter(lit))
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Both dimensions are numeric fields, and the values are sent as doubles under the
            // keys width_m and height_m.
            Box(Modifier.weight(1f)) { Field(widthM.value, WidthSetter(widthM), stringResource(R.string.bb_width), numeric = true) }
            Box(Modifier.weight(1f)) { Field(heightM.value, HeightSetter(heightM), stringResource(R.string.bb_height), numeric = true) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Field(panels.value, PanelsSetter(panels), stringResource(R.string.bb_panels), numeric = true) }
            Box(Modifier.weight(1f)) { Field(traffic.value, TrafficSetter(traffic), stringResource(R.string.bb_traffic), numeric = true) }
        }
        Field(price.value, BillboardEditorPriceUpdate(price), stringResource(R.string.bb_monthly_rate), numeric = true)
        Field(note.value, NoteSetter(note), stringResource(R.string.bb_note), singleLine = false, minLines = 2)

        // Photos section (manage after the board exists).
        val imagePicker = rememberImagePicker(BillboardPickImageHandler(model, bbId))
        // Photos attach to an existing board id, so the upload button, thumbnails and preview
        // appear only once bbId is non-zero; a new board (id 0) shows a save-first hint instead.
        // bbId takes the new id on the first successful save, so a newly created board gains this
        // section while the editor stays open.
        if (bbId.value != 0) {
            Spacer(Modifier.height(Dimens.gapSm))
            SectionTitle(stringResource(R.string.bb_photos))
            // Keying on imagePicker keeps the same click action across recompositions while the
            // picker does not change.
            val onUploadClick = remember(imagePicker) { PickImageAction(imagePicker) }
            AppButton(
                stringResource(R.string.bb_upload_photo), onUploadClick,
                modifier = Modifier.fillMaxWidth(),
                variant = BtnVariant.Tonal, size = BtnSize.Md,
                icon = Icons.Default.PhotoCamera,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.gapSm), verticalAlignment = Alignment.Top) {
                // Only the first five photos in model.bbPhotos get thumbnails.
                model.bbPhotos.take(5).forEach { ph ->
                    val showDelete = remember(ph.id) { mutableStateOf(false) }
                    Box(Modifier.size(64.dp)) {
                        val photoUrl = Api.imageUrl(ph.thumbPath)
                        // The thumbnail shows ph.thumbPath while a tap previews the full-size
                        // ph.filePath.
                        val onPhotoClick = remember(ph) { PreviewPhotoAction(ph, previewUrl) }
                        ThumbImage(photoUrl, modifier = Modifier.fillMaxSize().clickable(onClick = onPhotoClick))
                        // The close icon sits on a mostly opaque white patch so it stays visible
                        // over the photo.
                        val photoDeleteBg = Color.White.copy(alpha = 0.85f)
                        // Tapping the small corner overlay only opens the confirmation. The photo
                        // is deleted only through the dialog's confirm action.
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
                            // The delete handler gets the view model, this photo and the bbId
                            // state.
                            val onDeletePh = DeleteBillboardPhotoClick(model, ph, bbId)
                            val onDismissDelete = remember(showDelete) { { showDelete.value = false } }
                            ConfirmDialog(photoDeleteTitle, photoDeleteMsg, photoDeleteConfirm, destructive = true, onConfirm = onDeletePh, onDismiss = onDismissDelete)
                        }
                    }
                }
            }
            // previewUrl is read once into a local value, so the null check and the dialog use the
            // same value.
            val pUrl = previewUrl.value
            if (pUrl != null) {
                // The close action is remembered without a key, so one instance lasts as long as
                // this block stays in composition.
                val onClosePreview = remember { ClearPreviewAction(previewUrl) }
                ImagePreviewDialog(pUrl, onClosePreview)
            }
        } else {
            // A board that is not yet saved (id 0) sees only this hint in place of the photo
            // controls.
            val photoSaveHint = stringResource(R.string.bb_save_first)
            Text(photoSaveHint, color = muted, fontSize = 12.sp)
        }
        // Extra space at the bottom keeps the last field or hint clear of the dialog's edge.
        Spacer(Modifier.height(24.dp))
    }
}
