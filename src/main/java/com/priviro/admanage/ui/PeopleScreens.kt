package com.priviro.admanage.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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

@Composable
fun CustomersScreen(vm: AppViewModel) {
    var editing by remember { mutableStateOf<Customer?>(null) }
    var editorOpen by remember { mutableStateOf(false) }
    var removing by remember { mutableStateOf<Customer?>(null) }
    // Runs once when the screen enters composition and calls the loader without the true flag that
    // refresh, search and saves pass.
    LaunchedEffect(Unit) { vm.loadCustomers() }
    // The add action appears only when vm.user is an admin; a null user counts as not an admin.
    // Clearing editing before opening makes the dialog show the add title and send id 0.
    Column(Modifier.fillMaxSize()) { PageHeader(stringResource(R.string.cus_title), actions = { if (vm.user?.isAdmin() == true) AddAction { editing = null; editorOpen = true }; RefreshAction { vm.loadCustomers(true) } })
        // The keyword and industry filters live on the view model, so they outlast this screen;
        // they take effect only when search or refresh reloads.
        BarSurface { Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Box(Modifier.weight(1f)) { Field(vm.cusKeyword, { vm.cusKeyword = it }, stringResource(R.string.common_name)) }; Box(Modifier.weight(1f)) { Field(vm.cusIndustry, { vm.cusIndustry = it }, stringResource(R.string.cus_industry)) } }; PrimaryButton(stringResource(R.string.search)) { vm.loadCustomers(true) } }
        // Items are keyed by id, so ids must be unique within the list. Tapping a card opens the
        // editor for that customer; the delete button is shown only to admins.
        ListHost(vm.customers, onRetry = { vm.loadCustomers(true) }) { list -> LazyColumn(Modifier.fillMaxSize()) { items(list, key = { it.id }) { customer -> AdminCard({ editing = customer; editorOpen = true }) { Text(customer.name, color = ink, fontWeight = FontWeight.Bold); Meta(customer.code, customer.contactPerson, customer.phone); Meta(customer.industry, customer.email, features = setOf(MetaFeature.Bullets)); if (vm.user?.isAdmin() == true) OutlinedButton({ removing = customer }, colors = ButtonDefaults.outlinedButtonColors(contentColor = AppColors.Danger)) { Text(stringResource(R.string.delete)) } } } } }
    }
    if (editorOpen) {
        val target = editing
    // These editor fields are remembered only while editorOpen stays true, so each time the dialog
    // opens they are seeded again from the customer being edited, or left empty when adding.
    var code by remember { mutableStateOf(target?.code.orEmpty()) }
    var name by remember { mutableStateOf(target?.name.orEmpty()) }
    var contact by remember { mutableStateOf(target?.contactPerson.orEmpty()) }
    var phone by remember { mutableStateOf(target?.phone.orEmpty()) }
    var email by remember { mutableStateOf(target?.email.orEmpty()) }
    var industry by remember { mutableStateOf(target?.industry.orEmpty()) }
    var address by remember { mutableStateOf(target?.address.orEmpty()) }
    var note by remember { mutableStateOf(target?.note.orEmpty()) }
    var saving by remember { mutableStateOf(false) }
        // Saving does nothing while the name is blank. An id of 0 marks a new customer. The dialog
        // closes and the list reloads only when saveCustomer calls back, so a save that never
        // calls back leaves the dialog open with saving still true.
        EditorDialog(stringResource(if (target == null) R.string.cus_add else R.string.cus_edit), { editorOpen = false }, { if (name.isNotBlank()) { saving = true; vm.saveCustomer(mapOf("id" to (target?.id ?: 0), "code" to code.trim(), "name" to name.trim(), "contact_person" to contact.trim(), "phone" to phone.trim(), "email" to email.trim(), "address" to address.trim(), "industry" to industry.trim(), "note" to note.trim())) { saving = false; editorOpen = false; vm.loadCustomers(true) } } }, saving) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Box(Modifier.weight(1f)) { Field(code, { code = it }, stringResource(R.string.common_code)) }; Box(Modifier.weight(1f)) { Field(name, { name = it }, stringResource(R.string.common_name), required = true) } }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Box(Modifier.weight(1f)) { Field(contact, { contact = it }, stringResource(R.string.common_contact)) }; Box(Modifier.weight(1f)) { Field(phone, { phone = it }, stringResource(R.string.common_phone)) } }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { Box(Modifier.weight(1f)) { Field(email, { email = it }, stringResource(R.string.common_email)) }; Box(Modifier.weight(1f)) { Field(industry, { industry = it }, stringResource(R.string.cus_industry)) } }
            Field(address, { address = it }, stringResource(R.string.cus_address)); Field(note, { note = it }, stringResource(R.string.common_notes), singleLine = false, minLines = 2)
            Spacer(Modifier.height(16.dp))
        }
    }
    // The confirm action deletes by id and reloads the list once the delete calls back; the
    // dismiss lambda clears removing, which hides the dialog.
    removing?.let { customer -> ConfirmDialog(stringResource(R.string.delete), stringResource(R.string.cus_delete_confirm) + "\n" + customer.name, stringResource(R.string.delete), true, { vm.deleteCustomer(customer.id) { vm.loadCustomers(true) } }) { removing = null } }
}

@Composable
fun SalespersonsScreen(vm: AppViewModel) {
    var editing by remember { mutableStateOf<Salesperson?>(null) }
    var editorOpen by remember { mutableStateOf(false) }
    var removing by remember { mutableStateOf<Salesperson?>(null) }
    LaunchedEffect(Unit) { vm.loadSalespersons() }
    Column(Modifier.fillMaxSize()) { PageHeader(stringResource(R.string.sp_title), actions = { if (vm.user?.isAdmin() == true) AddAction { editing = null; editorOpen = true }; RefreshAction { vm.loadSalespersons(true) } })
        BarSurface { Field(vm.spKeyword, { vm.spKeyword = it }, stringResource(R.string.common_name)); Spacer(Modifier.height(8.dp)); PrimaryButton(stringResource(R.string.search)) { vm.loadSalespersons(true) } }
        // The badge and its label treat only status 1 as enabled; any other value shows as
        // disabled.
        ListHost(vm.salespersons, onRetry = { vm.loadSalespersons(true) }) { list -> LazyColumn(Modifier.fillMaxSize()) { items(list, key = { it.id }) { person -> AdminCard({ editing = person; editorOpen = true }) { Row(verticalAlignment = Alignment.CenterVertically) { Text(person.name, color = ink, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f)); Badge(stringResource(if (person.status == 1) R.string.enabled else R.string.disabled), person.status == 1) }; Meta(person.code, person.phone, stringResource(R.string.sp_commission_value, person.commissionRate)); Meta(person.email, features = setOf(MetaFeature.Bullets)); if (vm.user?.isAdmin() == true) OutlinedButton({ removing = person }, colors = ButtonDefaults.outlinedButtonColors(contentColor = AppColors.Danger)) { Text(stringResource(R.string.delete)) } } } } }
    }
    if (editorOpen) {
        val target = editing
        // Remembered only while the editor is open, so each opening seeds these fields again from
        // the salesperson being edited.
        var code by remember { mutableStateOf(target?.code.orEmpty()) }; var name by remember { mutableStateOf(target?.name.orEmpty()) }; var phone by remember { mutableStateOf(target?.phone.orEmpty()) }; var email by remember { mutableStateOf(target?.email.orEmpty()) }
        // A missing or zero commission rate starts the field empty instead of showing "0.0"; a new
        // salesperson starts with status "1", which the spinner lists as enabled.
        var commission by remember { mutableStateOf(target?.commissionRate?.takeIf { it > 0 }?.toString().orEmpty()) }; var status by remember { mutableStateOf((target?.status ?: 1).toString()) }; var note by remember { mutableStateOf(target?.note.orEmpty()) }; var saving by remember { mutableStateOf(false) }
        // A commission that is blank or not a number is sent as 0.0, so clearing the field saves
        // zero; a status that does not parse is sent as null.
        EditorDialog(stringResource(if (target == null) R.string.sp_add else R.string.sp_edit), { editorOpen = false }, { if (name.isNotBlank()) { saving = true; vm.saveSalesperson(mapOf("id" to (target?.id ?: 0), "code" to code.trim(), "name" to name.trim(), "phone" to phone.trim(), "email" to email.trim(), "commission_rate" to (commission.toDoubleOrNull() ?: 0.0), "status" to status.toIntOrNull(), "note" to note.trim())) { saving = false; editorOpen = false; vm.loadSalespersons(true) } } }, saving) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)){Box(Modifier.weight(1f)){Field(code,{code=it},stringResource(R.string.sp_staff_no))};Box(Modifier.weight(1f)){Field(name,{name=it},stringResource(R.string.common_name),required=true)}}
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)){Box(Modifier.weight(1f)){Field(phone,{phone=it},stringResource(R.string.common_phone))};Box(Modifier.weight(1f)){Field(email,{email=it},stringResource(R.string.common_email))}}
            // The status spinner stores "1" or "0" as strings; they are turned back into an Int
            // when saving.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)){Box(Modifier.weight(1f)){Field(commission,{commission=it},stringResource(R.string.sp_commission),numeric=true)};Box(Modifier.weight(1f)){SpinnerField(stringResource(R.string.common_status),listOf("1" to stringResource(R.string.enabled),"0" to stringResource(R.string.disabled)),status,{status=it})}}
            Field(note,{note=it},stringResource(R.string.common_notes),singleLine=false,minLines=2)
            Spacer(Modifier.height(16.dp))
        }
    }
    // The confirm action deletes by id and reloads the list once the delete calls back; dismissing
    // clears removing.
    removing?.let { person -> ConfirmDialog(stringResource(R.string.delete), stringResource(R.string.sp_delete_confirm) + "\n" + person.name, stringResource(R.string.delete), true, { vm.deleteSalesperson(person.id) { vm.loadSalespersons(true) } }) { removing = null } }
}

@Composable private fun LabelText(text: String) = Text(text, color = muted, fontSize = 12.sp)
