package com.priviro.admanage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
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
import com.priviro.admanage.data.Contract
import com.priviro.admanage.data.Photo
import com.priviro.admanage.data.fmtMoney
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.danger
import com.priviro.admanage.ui.theme.income
import com.priviro.admanage.ui.theme.muted

/** 合同 — 过滤栏 + 列表，新增/编辑、删除与单据。 */
@Composable
fun ContractsScreen(vm: AppViewModel) {
    val target = remember { mutableStateOf<Contract?>(null) }
    val editorOpen = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf<Contract?>(null) }
    val docTarget = remember { mutableStateOf<Contract?>(null) }
    LaunchedEffect(Unit) { vm.loadContracts() }

    Column(Modifier.fillMaxSize()) {
        PageHeader(
            title = stringResource(R.string.ct_title),
            actions = { RefreshAction(ReloadContracts(vm)); AddAction(OpenNewContractEditor(vm, target, editorOpen)) },
        )
        // The filters live on the view model; they take effect when search, refresh or a pull reloads.
        BarSurface {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                Box(Modifier.weight(1f)) { CodeField(vm.ctCode, SetCtCode(vm), stringResource(R.string.common_code)) }
                Box(Modifier.weight(1f)) {
                    SpinnerField(stringResource(R.string.common_status), listOf("" to "-") + CTStatus.entries.map { it.key to stringResource(it.res) }, vm.ctStatus, SetCtStatus(vm))
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                Box(Modifier.weight(1f)) { DateField(stringResource(R.string.filter_from), vm.ctFrom, SetCtFrom(vm)) }
                Box(Modifier.weight(1f)) { DateField(stringResource(R.string.filter_to), vm.ctTo, SetCtTo(vm)) }
            }
            PrimaryButton(stringResource(R.string.search), onClick = ReloadContracts(vm))
        }
        PullBox(vm.contracts.loading, ReloadContracts(vm)) {
            ListHost(vm.contracts, onRetry = ReloadContracts(vm)) { items ->
                ContractsListHost(items, vm, target, editorOpen, deleting, docTarget)
            }
        }
    }
    if (editorOpen.value) {
        ContractEditor(vm, target.value, onClose = { editorOpen.value = false; ReloadContractsFromEditor(vm)() })
    }
    deleting.value?.let { c ->
        ConfirmDialog(
            stringResource(R.string.delete), stringResource(R.string.ct_delete_confirm), stringResource(R.string.delete),
            destructive = true, onConfirm = { vm.deleteContract(c.id, ContractsReloader(vm)) }, onDismiss = { deleting.value = null },
        )
    }
    docTarget.value?.let { c -> ContractDocsDialog(vm, c, onClose = { docTarget.value = null }) }
}

/** One contract: code and status, customer, billboard, period, then net, tax and total. */
@Composable
internal fun ContractRow(
    c: Contract,
    symbol: String,
    canEdit: Boolean,
    isAdmin: Boolean,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onDoc: () -> Unit,
) {
    AppCard {
        Column(Modifier.padding(Dimens.cardPad)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(c.code, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                StatusChip(ctStatusText(c.status), ctStatusColor(c.status))
            }
            KV(stringResource(R.string.customer), c.customerName)
            KV(stringResource(R.string.billboard), c.billboardText)
            KV(stringResource(R.string.common_period), "${c.startDate} ~ ${c.endDate}")
            KV(stringResource(R.string.ct_net_amount), fmtMoney(c.amount, symbol))
            KV(stringResource(R.string.ct_tax), fmtMoney(c.tax, symbol))
            KV(stringResource(R.string.ct_total_incl_tax), fmtMoney(c.total, symbol), income, FontWeight.SemiBold)
            // Only admins may delete; documents are open to everyone.
            RowActions { ContractRowButtons(onDoc, canEdit, isAdmin, onDelete, onEdit)() }
        }
    }
}

/** Add / edit a contract; artwork and on-site photos once it has an id. */
@Composable
private fun ContractEditor(vm: AppViewModel, existing: Contract?, onClose: () -> Unit) {
    // Zero marks a contract not yet saved; ContractEditorSaveCallback adopts the new id.
    val ctId = remember { mutableStateOf(existing?.id ?: 0) }
    val code = remember { mutableStateOf(existing?.code ?: "") }
    // Ids are kept as text because the spinners key their options by the id string.
    val customerId = remember { mutableStateOf(existing?.customerId?.takeIf { it > 0 }?.toString() ?: "") }
    val billboardId = remember { mutableStateOf(existing?.billboardId?.takeIf { it > 0 }?.toString() ?: "") }
    val salespersonId = remember { mutableStateOf(existing?.salespersonId?.takeIf { it > 0 }?.toString() ?: "") }
    val start = remember { mutableStateOf(existing?.startDate ?: "") }
    val end = remember { mutableStateOf(existing?.endDate ?: "") }
    val list = remember { mutableStateOf(existing?.listPrice?.takeIf { it > 0 }?.toString() ?: "") }
    val discount = remember { mutableStateOf(existing?.discount?.takeIf { it > 0 }?.toString() ?: "") }
    val taxRate = remember { mutableStateOf(existing?.taxRate?.takeIf { it > 0 }?.toString() ?: "") }
    val status = remember { mutableStateOf(existing?.status?.ifBlank { null } ?: CTStatus.PENDING.key) }
    val note = remember { mutableStateOf(existing?.note ?: "") }
    val saving = remember { mutableStateOf(false) }
    val errText = remember { mutableStateOf<String?>(null) }
    val preview = remember { mutableStateOf<String?>(null) }
    val deletingPhoto = remember { mutableStateOf<Photo?>(null) }
    // Resolved here because the save callback runs outside composition.
    val networkErr = stringResource(R.string.network_error)
    val errorMsg = stringResource(R.string.error)

    // An existing contract loads its detail (artwork and photos) once when the editor opens.
    LaunchedEffect(Unit) { if (ctId.value != 0) vm.loadContractDetail(ctId.value) }

    EditorDialog(
        title = stringResource(if (ctId.value == 0) R.string.ct_add else R.string.ct_edit),
        onDismiss = onClose,
        onSave = {
            saving.value = true
            vm.saveContract(
                mapOf(
                    "id" to ctId.value,
                    "code" to code.value.trim(),
                    "customer_id" to customerId.value.toIntOrNull(),
                    "billboard_id" to billboardId.value.toIntOrNull(),
                    "salesperson_id" to salespersonId.value.toIntOrNull(),
                    "start_date" to start.value,
                    "end_date" to end.value,
                    "list_price_zmw" to list.value.toDoubleOrNull(),
                    "discount" to discount.value.toDoubleOrNull(),
                    "tax_rate" to taxRate.value.toDoubleOrNull(),
                    "status" to status.value,
                    "note" to note.value.trim(),
                ),
                ContractEditorSaveCallback(vm, onClose, networkErr, errorMsg, saving, errText, ctId),
            )
        },
        saving = saving.value,
        error = errText.value,
    ) {
        Field(code.value, CodeInput(code), stringResource(R.string.contract_no), uppercase = true)
        SpinnerField(stringResource(R.string.ct_select_customer), vm.optionCustomers.map { it.id.toString() to it.name }, customerId.value, CustomerIdInput(customerId))
        SpinnerField(stringResource(R.string.ct_select_billboard), vm.optionBillboards.map { it.id.toString() to "${it.code} ${it.city}" }, billboardId.value, BillboardIdInput(billboardId))
        SpinnerField(stringResource(R.string.ct_select_salesperson), listOf("" to "-") + vm.optionSalespersons.map { it.id.toString() to it.name }, salespersonId.value, SalespersonIdInput(salespersonId))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { DateField(stringResource(R.string.ct_start), start.value, StartInput(start)) }
            Box(Modifier.weight(1f)) { DateField(stringResource(R.string.ct_end), end.value, EndInput(end)) }
        }
        Field(list.value, ListInput(list), stringResource(R.string.ct_list_price), numeric = true)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Field(discount.value, DiscountInput(discount), stringResource(R.string.ct_discount), numeric = true) }
            Box(Modifier.weight(1f)) { Field(taxRate.value, TaxRateInput(taxRate), stringResource(R.string.ct_tax_rate), numeric = true) }
        }
        SpinnerField(stringResource(R.string.common_status), CTStatus.entries.map { it.key to stringResource(it.res) }, status.value, StatusInput(status))
        Field(note.value, NoteInput(note), stringResource(R.string.common_notes), singleLine = false, minLines = 2)

        // Both pickers read ctId when the image arrives, so a contract saved meanwhile gets it.
        val pickArtwork = rememberImagePicker(UploadArtworkUri(vm, ctId))
        val pickPhoto = rememberImagePicker(PickedPhotoHandler(vm, ctId))
        if (ctId.value != 0) {
            Spacer(Modifier.height(Dimens.gapSm))
            SectionTitle(stringResource(R.string.ct_artwork))
            val detail = vm.ctDetail
            if (detail != null && detail.artworkImage.isNotBlank()) {
                ThumbImage(Api.imageUrl(detail.artworkImage), Modifier.size(96.dp).clickable(onClick = ShowPreviewAction(detail, preview)))
            }
            AppButton(
                stringResource(R.string.ct_upload_artwork), PickArtworkClick(pickArtwork), Modifier.fillMaxWidth(),
                variant = BtnVariant.Tonal, icon = Icons.Default.Image,
            )
            Spacer(Modifier.height(Dimens.gapSm))
            SectionTitle(stringResource(R.string.ct_actual_photos))
            AppButton(
                stringResource(R.string.bb_upload_photo), PickPhotoClick(pickPhoto), Modifier.fillMaxWidth(),
                variant = BtnVariant.Tonal, icon = Icons.Default.PhotoCamera,
            )
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Dimens.gapSm)) {
                vm.ctPhotos.forEach { ph ->
                    Box(Modifier.size(64.dp)) {
                        ThumbImage(Api.imageUrl(ph.thumbPath), Modifier.fillMaxSize().clickable(onClick = PhotoPreviewClick(ph, preview)))
                        Box(
                            Modifier.align(Alignment.TopEnd).padding(2.dp).clip(RoundedCornerShape(Dimens.gapSm))
                                .background(Color.White.copy(alpha = 0.85f)).clickable { deletingPhoto.value = ph }.padding(2.dp),
                        ) {
                            Icon(Icons.Default.Close, stringResource(R.string.delete), Modifier.size(Dimens.iconSm), tint = danger)
                        }
                    }
                }
            }
        } else {
            Text(stringResource(R.string.ct_save_first), color = muted, fontSize = 12.sp)
        }
        deletingPhoto.value?.let { ph ->
            ConfirmDialog(
                stringResource(R.string.delete), stringResource(R.string.bb_delete_photo_confirm), stringResource(R.string.delete),
                destructive = true, onConfirm = DeleteContractPhotoClick(vm, ph, ctId), onDismiss = { deletingPhoto.value = null },
            )
        }
        preview.value?.let { url -> ImagePreviewDialog(url) { preview.value = null } }
    }
}
