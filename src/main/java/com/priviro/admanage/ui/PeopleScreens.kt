/*
 * Builds two list screens, one for customers and one for salespersons, on top of a shared view
 * model. Each screen holds three remembered values: the record being edited, whether the editor is
 * open, and the record awaiting deletion. Header actions and list cards write these values, and
 * the screen shows an editor dialog or a confirm dialog based on them. Filter fields write into
 * the view model, and the search and refresh actions reload through it. Saves and deletes are view
 * model calls that receive callback objects, and the helpers at the end write remembered state and
 * fill the lazy list.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priviro.admanage.R
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Customer
import com.priviro.admanage.data.Salesperson
import com.priviro.admanage.ui.theme.muted

/**
 * Shows the customer list with a name filter and an industry filter, plus an admin-only add
 * action, an editor dialog and a delete confirmation.
 */
@Composable
fun CustomersScreen(vm: AppViewModel) {
    // Null while the editor is open means a new customer is being added rather than an existing
    // one edited.
    val editing = remember { mutableStateOf<Customer?>(null) }
    val editorOpen = remember { mutableStateOf(false) }
    // While this is non-null, the delete confirmation for that customer is shown.
    val removing = remember { mutableStateOf<Customer?>(null) }
    // The Unit key runs the load once when the screen enters composition, not on every
    // recomposition, so a later reload needs the refresh or search actions.
    LaunchedEffect(Unit) { vm.loadCustomers() }
    // The add action needs a logged-in admin; a null user hides it the same way a non-admin does.
    // Refresh is offered to everyone.
    Column(Modifier.fillMaxSize()) { PageHeader(stringResource(R.string.cus_title), actions = { if (vm.user?.isAdmin == true) AddAction(OpenNewCustomerEditor(editing, editorOpen)); RefreshAction(ReloadCustomers(vm)) })
        // The filter fields only write the keyword and industry into the view model; the list is
        // not reloaded until Search is pressed.
        BarSurface { Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Box(Modifier.weight(1f)) { Field(vm.cusKeyword, CustomerKeywordFilterChange(vm), stringResource(R.string.common_name)) }; Box(Modifier.weight(1f)) { Field(vm.cusIndustry, CustomerIndustryFilterChange(vm), stringResource(R.string.cus_industry)) } }; PrimaryButton(stringResource(R.string.search), onClick = ReloadCustomersAfterFilter(vm)) }
        // Items are keyed by id, so ids must be unique within the list. The edit and delete buttons
        // of a card are shown only to admins.
        ListHost(vm.customers, onRetry = ReloadCustomers(vm)) { list -> LazyColumn(Modifier.fillMaxSize()) { CustomersListContent(list, vm, removing, editing, editorOpen)(this) } }
    }
    // The editor state below is remembered inside this branch, so it is dropped when the dialog
    // closes and rebuilt on the next open.
    if (editorOpen.value) {
        val target = editing.value
    // Each field is filled once from the target when the dialog opens, with empty text for a new
    // customer or a null property; later changes to the target do not refill it.
    val code = remember { mutableStateOf(target?.code.orEmpty()) }
    val name = remember { mutableStateOf(target?.name.orEmpty()) }
    val contact = remember { mutableStateOf(target?.contactPerson.orEmpty()) }
    val phone = remember { mutableStateOf(target?.phone.orEmpty()) }
    val email = remember { mutableStateOf(target?.email.orEmpty()) }
    val industry = remember { mutableStateOf(target?.industry.orEmpty()) }
    val address = remember { mutableStateOf(target?.address.orEmpty()) }
    val note = remember { mutableStateOf(target?.note.orEmpty()) }
    // Passed to the dialog so it can reflect a save in progress; only the save callback object
    // receives it afterward.
    val saving = remember { mutableStateOf(false) }
        // Saving does nothing while the name is blank. An id of 0 marks a new customer. The dialog
        // closes and the list reloads only when saveCustomer calls back without an error, so a
        // failed save, or one that never calls back, leaves the dialog open.
        EditorDialog(stringResource(if (target == null) R.string.cus_add else R.string.cus_edit), { editorOpen.value = false }, { if (name.value.isNotBlank()) { saving.value = true; vm.saveCustomer(mapOf("id" to (target?.id ?: 0), "code" to code.value.trim(), "name" to name.value.trim(), "contact_person" to contact.value.trim(), "phone" to phone.value.trim(), "email" to email.value.trim(), "address" to address.value.trim(), "industry" to industry.value.trim(), "note" to note.value.trim()), CustomerSaveCallback(vm, saving, editorOpen)) } }, saving.value) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Box(Modifier.weight(1f)) { Field(code.value, CustomerCodeChange(code), stringResource(R.string.common_code)) }; Box(Modifier.weight(1f)) { Field(name.value, CustomerNameChange(name), stringResource(R.string.common_name), required = true) } }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Box(Modifier.weight(1f)) { Field(contact.value, CustomerContactChange(contact), stringResource(R.string.common_contact)) }; Box(Modifier.weight(1f)) { Field(phone.value, CustomerPhoneChange(phone), stringResource(R.string.common_phone)) } }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Box(Modifier.weight(1f)) { Field(email.value, CustomerEmailChange(email), stringResource(R.string.common_email)) }; Box(Modifier.weight(1f)) { Field(industry.value, CustomerIndustryChange(industry), stringResource(R.string.cus_industry)) } }
            Field(address.value, CustomerAddressChange(address), stringResource(R.string.cus_address)); Field(note.value, CustomerNoteChange(note), stringResource(R.string.common_notes), singleLine = false, minLines = 2)
            Spacer(Modifier.height(16.dp))
        }
    }
    // The dismiss lambda clears the pending customer, which removes the dialog. Confirming passes
    // only the id to deleteCustomer, with a callback built from the view model.
    removing.value?.let { customer -> ConfirmDialog(stringResource(R.string.delete), stringResource(R.string.cus_delete_confirm) + "\n" + customer.name, stringResource(R.string.delete), true, { vm.deleteCustomer(customer.id, CustomerReloadCallback(vm)) }) { removing.value = null } }
}

/**
 * Works like the customer screen, but it has a single name filter, and its editor adds a
 * commission rate and an enabled or disabled status.
 */
@Composable
fun SalespersonsScreen(vm: AppViewModel) {
    val editing = remember { mutableStateOf<Salesperson?>(null) }
    val editorOpen = remember { mutableStateOf(false) }
    val removing = remember { mutableStateOf<Salesperson?>(null) }
    LaunchedEffect(Unit) { vm.loadSalespersons() }
    Column(Modifier.fillMaxSize()) { PageHeader(stringResource(R.string.sp_title), actions = { if (vm.user?.isAdmin == true) AddAction(SalespersonAddAction(editing, editorOpen)); RefreshAction(SalespersonReloadAction(vm)) })
        BarSurface { Field(vm.spKeyword, SalespersonKeywordChange(vm), stringResource(R.string.common_name)); Spacer(Modifier.height(8.dp)); PrimaryButton(stringResource(R.string.search), onClick = SalespersonSearchReload(vm)) }
        ListHost(vm.salespersons, onRetry = SalespersonReloadAction(vm)) { list -> LazyColumn(Modifier.fillMaxSize()) { SalespersonsListContent(list, vm, removing, editing, editorOpen)(this) } }
    }
    if (editorOpen.value) {
        val target = editing.value
        val code = remember { mutableStateOf(target?.code.orEmpty()) }; val name = remember { mutableStateOf(target?.name.orEmpty()) }; val phone = remember { mutableStateOf(target?.phone.orEmpty()) }; val email = remember { mutableStateOf(target?.email.orEmpty()) }
        // A missing rate or a rate of 0 or less shows as an empty field, so 0.0 appears blank. A
        // new salesperson starts with status "1", the key of the enabled option.
        val commission = remember { mutableStateOf(target?.commissionRate?.takeIf { it > 0 }?.toString().orEmpty()) }; val status = remember { mutableStateOf((target?.status ?: 1).toString()) }; val note = remember { mutableStateOf(target?.note.orEmpty()) }; val saving = remember { mutableStateOf(false) }
        // Commission text that does not parse is sent as 0.0, so "abc" becomes 0.0 and "12.5"
        // becomes 12.5. Status is sent as an Int from the stored string, and toIntOrNull gives
        // null for any text that is not a number.
        EditorDialog(stringResource(if (target == null) R.string.sp_add else R.string.sp_edit), { editorOpen.value = false }, { if (name.value.isNotBlank()) { saving.value = true; vm.saveSalesperson(mapOf("id" to (target?.id ?: 0), "code" to code.value.trim(), "name" to name.value.trim(), "phone" to phone.value.trim(), "email" to email.value.trim(), "commission_rate" to (commission.value.toDoubleOrNull() ?: 0.0), "status" to status.value.toIntOrNull(), "note" to note.value.trim()), SalespersonsSaveDone(vm, saving, editorOpen)) } }, saving.value) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)){Box(Modifier.weight(1f)){Field(code.value,SalespersonCodeUpdate(code),stringResource(R.string.sp_staff_no))};Box(Modifier.weight(1f)){Field(name.value,SalespersonNameUpdate(name),stringResource(R.string.common_name),required=true)}}
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)){Box(Modifier.weight(1f)){Field(phone.value,SalespersonPhoneUpdate(phone),stringResource(R.string.common_phone))};Box(Modifier.weight(1f)){Field(email.value,SalespersonEmailUpdate(email),stringResource(R.string.common_email))}}
            // The spinner stores the option key, "1" or "0", in the status string. It is parsed to
            // an Int only when the record is saved.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)){Box(Modifier.weight(1f)){Field(commission.value,SalespersonCommissionUpdate(commission),stringResource(R.string.sp_commission),numeric=true)};Box(Modifier.weight(1f)){SpinnerField(stringResource(R.string.common_status),listOf("1" to stringResource(R.string.enabled),"0" to stringResource(R.string.disabled)),status.value,SalespersonStatusUpdate(status))}}
            Field(note.value,SalespersonNoteUpdate(note),stringResource(R.string.common_notes),singleLine=false,minLines=2)
            Spacer(Modifier.height(16.dp))
        }
    }
    // Mirrors the customer delete: dismissing clears the pending salesperson, and confirming
    // deletes by id.
    removing.value?.let { person -> ConfirmDialog(stringResource(R.string.delete), stringResource(R.string.sp_delete_confirm) + "\n" + person.name, stringResource(R.string.delete), true, { vm.deleteSalesperson(person.id, SalespersonsReload(vm)) }) { removing.value = null } }
}

/**
 * Muted 12sp text, used as a secondary label style.
 */
@Composable private fun LabelText(text: String) = Text(text, color = muted, fontSize = 12.sp)

// Writers for the customer and salesperson screens' remembered state.
internal fun updateCustomerCode(state: MutableState<String>, value: String) { state.value = value }

internal fun updateCustomerName(state: MutableState<String>, value: String) { state.value = value }

internal fun updateCustomerContact(state: MutableState<String>, value: String) { state.value = value }

internal fun updateCustomerPhone(state: MutableState<String>, value: String) { state.value = value }

internal fun updateCustomerEmail(state: MutableState<String>, value: String) { state.value = value }

internal fun updateCustomerIndustry(state: MutableState<String>, value: String) { state.value = value }

internal fun updateCustomerAddress(state: MutableState<String>, value: String) { state.value = value }

internal fun updateCustomerNote(state: MutableState<String>, value: String) { state.value = value }

/**
 * Lets a callback clear or set the in-progress flag that the customer editor dialog reads.
 */
internal fun setCustomerSaving(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Setting this to false removes the editor branch, which also discards the editor's remembered
 * field state.
 */
internal fun setCustomerEditorOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/** One card per customer, keyed by id, then a bottom spacer. */
internal fun customersListContent(
    customers: List<Customer>,
    vm: AppViewModel,
    deleting: MutableState<Customer?>,
    target: MutableState<Customer?>,
    editorOpen: MutableState<Boolean>,
    lazyColumn: LazyListScope,
) {
    // The key selector ties each card's state to its customer across reloads. Each card gets the
    // same three state holders, so its edit and delete buttons write the screen's editor and
    // deletion state directly.
    lazyColumn.items(customers, key = CustomerIdSelector) { customer -> AppCard { CustomerCardContent(customer, vm, deleting, target, editorOpen)(this) } }
    // The footer is added after every card, so it also appears when the list is empty.
    lazyColumn.item(content = ComposableSingletons.PeopleScreensKt.customersListFooter)
}

/** A null salesperson opens the editor to add one. */
internal fun openSalespersonEditorState(target: MutableState<Salesperson?>, salesperson: Salesperson?, editorOpen: MutableState<Boolean>) {
    // The target is written before the editor is opened, because the editor's fields are
    // remembered from the target when the dialog first composes.
    target.value = salesperson; editorOpen.value = true
}

/**
 * A non-null value here is what makes the salesperson screen show its delete confirmation, and
 * dismissing that dialog sets it back to null.
 */
internal fun requestSalespersonDeletionState(deleting: MutableState<Salesperson?>, salesperson: Salesperson) { deleting.value = salesperson }
