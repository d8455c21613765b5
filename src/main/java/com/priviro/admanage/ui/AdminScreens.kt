/*
 * Builds the admin settings and user management screens in Compose, each loading its data from
 * AppViewModel when it first enters composition. Settings are edited in a local map that is seeded
 * once from the loaded values and replaced on every change. A save runs only after local checks
 * pass. Users appear in a list with add, refresh, edit and delete actions, and an editor dialog
 * whose fields are seeded from the chosen user each time it opens. Click and result handlers
 * receive MutableState holders, not plain values, and the internal helpers at the end read and
 * write those holders.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import com.priviro.admanage.data.AppUser
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.danger
import com.priviro.admanage.ui.theme.ink
import com.priviro.admanage.ui.theme.muted
import com.priviro.admanage.ui.theme.sky50
import com.priviro.admanage.ui.theme.slate
import com.priviro.admanage.ui.theme.surfaceCard

// ---------------------------------------------------------------------------
// Settings (admin).
// ---------------------------------------------------------------------------

@Composable
fun SettingsScreen(vm: AppViewModel) {
    // Keyed on Unit, so the load runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.loadSettings() }

    // Local editable copy, seeded once from the loaded settings.
    val fieldsState = remember { mutableStateOf(LinkedHashMap<String, String>()) }
    // Edits never mutate this map in place; every write assigns a whole new map so the state
    // records a change.
    var fields by fieldsState
    // The key is the settings count, so the effect reruns when that count changes, but it copies
    // only while fields is empty. For example, 10 settings arriving seed the fields, and a later
    // reload returning 11 reruns the effect but keeps the user's edits.
    LaunchedEffect(vm.settings.size) {
        if (vm.settings.isNotEmpty() && fields.isEmpty()) fields = LinkedHashMap(vm.settings)
    }
    // The test recipient lives apart from fields, so it is never part of the map passed to
    // saveSettings.
    val testToState = remember { mutableStateOf("") }
    val testTo by testToState
    val resultTextState = remember { mutableStateOf<String?>(null) }
    var resultText by resultTextState
    // stringResource is composable and cannot be called inside click lambdas or callbacks, so
    // every message is resolved here during composition and passed along as a plain string.
    val netMsg = stringResource(R.string.network_error)
    val genMsg = stringResource(R.string.error)
    val msgNeedCompany = stringResource(R.string.set_need_company)
    val msgDaysRange = stringResource(R.string.set_days_range)
    val msgSaved = stringResource(R.string.set_saved)
    val msgTestSent = stringResource(R.string.set_test_sent)

    // A key absent from the loaded settings reads as an empty string, so its field starts blank.
    fun f(k: String) = fields[k].orEmpty()
    // Copying before put gives a new map instance; an in-place put would leave the state holder
    // unaware of the edit.
    fun set(k: String, v: String) { fields = LinkedHashMap(fields).apply { put(k, v) } }

    Column(Modifier.fillMaxSize()) {
        PageHeader(stringResource(R.string.set_title)) {
            RefreshAction(LoadSettingsAction(vm))
        }
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Dimens.screenPad, Dimens.gapSm), verticalArrangement = Arrangement.spacedBy(Dimens.gapMd)) {
            // Null hides the line; validation failures and the save and test mail results all
            // report through this one text.
            resultText?.let { Text(it, color = slate, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 4.dp)) }

            GroupCard(stringResource(R.string.set_company)) {
                // Each change handler gets a reference to set, which writes one settings key.
                Field(f("company_name"), CompanyNameChanged(::set), stringResource(R.string.set_company_name), required = true)
                Field(f("company_email"), CompanyEmailChanged(::set), stringResource(R.string.set_notify_email))
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Box(Modifier.weight(1f)) { Field(f("currency"), CurrencyChanged(::set), stringResource(R.string.set_currency_code)) }
                    Box(Modifier.weight(1f)) { Field(f("currency_symbol"), CurrencySymbolChanged(::set), stringResource(R.string.set_currency_symbol)) }
                }
            }

            GroupCard(stringResource(R.string.set_reminder)) {
                Field(f("reminder_days"), ReminderDaysChanged(::set), stringResource(R.string.set_reminder_days), numeric = true)
                Text(stringResource(R.string.set_reminder_desc), color = muted, fontSize = 11.sp)
            }

            GroupCard(stringResource(R.string.set_smtp)) {
                Field(f("smtp_host"), SmtpHostChanged(::set), stringResource(R.string.set_smtp_host))
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Box(Modifier.weight(1f)) { Field(f("smtp_port"), SmtpPortChanged(::set), stringResource(R.string.set_smtp_port)) }
                    Box(Modifier.weight(1f)) { Field(f("smtp_from_name"), SmtpFromNameChanged(::set), stringResource(R.string.set_smtp_from_name)) }
                }
                Field(f("smtp_username"), SmtpUsernameChanged(::set), stringResource(R.string.set_smtp_username))
                Field(f("smtp_password"), SmtpPasswordChanged(::set), stringResource(R.string.set_smtp_password))
                Field(f("smtp_from"), SmtpFromChanged(::set), stringResource(R.string.set_smtp_from))
                Field(testTo, TestToChanged(testToState), stringResource(R.string.set_test_to))
                // The button is disabled while vm.setSaving is true. The action gets the state
                // holders, so whatever reads them sees the latest edits, not values captured at
                // this composition.
                PrimaryButton(stringResource(if (vm.setSaving) R.string.saving else R.string.set_send_test), !vm.setSaving,
                    SendTestMailAction(vm, fieldsState, testToState, msgTestSent, netMsg, genMsg, resultTextState))
            }

            // Save shares the vm.setSaving flag with the test button, for both its label and its
            // enabled state.
            PrimaryButton(stringResource(if (vm.setSaving) R.string.saving else R.string.save), !vm.setSaving) {
                when {
                    // Checks run in order and the first failure wins. Reminder days fails only
                    // when it parses to an int outside 1..90: "0" or "91" fail, while "abc" or ""
                    // parse to null and go on to save.
                    f("company_name").isBlank() -> resultText = msgNeedCompany
                    (f("reminder_days").toIntOrNull()?.let { it < 1 || it > 90 } == true) -> resultText = msgDaysRange
                    else -> vm.saveSettings(fields, SettingsSaveResult(msgSaved, netMsg, genMsg, resultTextState))
                }
            }
            // Leaves room below the last button at the end of the scroll.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Draws a rounded card with a title, a divider, and the caller's content stacked 10dp apart.
 */
@Composable
fun GroupCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth().background(surfaceCard, RoundedCornerShape(Dimens.cardRadius)).padding(Dimens.cardPad)) {
        Text(title, color = ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        LineDivider(); Spacer(Modifier.height(10.dp))
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) { content() }
    }
}

/**
 * A full-width, top-aligned row on the sky50 background.
 */
@Composable
private fun RowScoped(content: @Composable () -> Unit) {
    androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth().background(sky50), verticalAlignment = Alignment.Top) { content() }
}

// ---------------------------------------------------------------------------
// Users CRUD (admin).
// ---------------------------------------------------------------------------

@Composable
fun UsersScreen(vm: AppViewModel) {
    // Loads users once per entry into composition, the same pattern as the settings load.
    LaunchedEffect(Unit) { vm.loadUsers() }
    // These three holders are passed to the click handlers and list builder, which open the
    // editor, pick the edit target or mark a user for deletion.
    val editorOpenState = remember { mutableStateOf(false) }
    var editorOpen by editorOpenState
    val targetState = remember { mutableStateOf<AppUser?>(null) }
    val target by targetState
    val deletingState = remember { mutableStateOf<AppUser?>(null) }
    var deleting by deletingState

    Column(Modifier.fillMaxSize()) {
        PageHeader(stringResource(R.string.usr_title)) {
            AddAction(NewUserClick(targetState, editorOpenState))
            RefreshAction(ReloadUsersClick(vm))
        }
        ListHost(vm.users, ReloadUsersClick(vm)) { list ->
            LazyColumn(Modifier.fillMaxSize()) {
                // UsersListBuilder yields a function that is applied to this LazyColumn's list
                // scope to emit the rows.
                UsersListBuilder(list, deletingState, targetState, editorOpenState)(this)
            }
        }
    }

    // The editor's remembered states sit inside this if, so closing the dialog discards them. The
    // next open reseeds every field from the current target, or from defaults when target is null.
    if (editorOpen) {
        val usernameState = remember { mutableStateOf(target?.username.orEmpty()) }
        val username by usernameState
        val fullNameState = remember { mutableStateOf(target?.fullName.orEmpty()) }
        val fullName by fullNameState
        val emailState = remember { mutableStateOf(target?.email.orEmpty()) }
        val email by emailState
        val phoneState = remember { mutableStateOf(target?.phone.orEmpty()) }
        val phone by phoneState
        // A new user, or one whose role is blank, starts as "sales".
        val roleState = remember { mutableStateOf(target?.role?.ifBlank { "sales" } ?: "sales") }
        val role by roleState
        // A salesperson id of 0 or less becomes "", which matches the "not linked" option in the
        // spinner.
        val spIdState = remember { mutableStateOf(target?.salespersonId?.takeIf { it > 0 }?.toString().orEmpty()) }
        val spId by spIdState
        // A new user defaults to "1", the enabled option.
        val statusState = remember { mutableStateOf(target?.status?.toString() ?: "1") }
        val status by statusState
        // The password always starts empty, whether adding or editing.
        val passwordState = remember { mutableStateOf("") }
        val password by passwordState
        val savingState = remember { mutableStateOf(false) }
        var saving by savingState
        val errTextState = remember { mutableStateOf<String?>(null) }
        var errText by errTextState
        val netMsg = stringResource(R.string.network_error)
        val genMsg = stringResource(R.string.error)

        // onSave rejects a blank username or full name before any request is made. It sends id 0
        // for a new user and forces salesperson_id to 0 unless the role is "sales". It sets saving
        // first, and the callback gets the holders for saving, the open flag and the error text.
        EditorDialog(
            title = stringResource(if (target == null) R.string.usr_add else R.string.usr_edit),
            onDismiss = { editorOpen = false },
            onSave = {
                if (username.isBlank() || fullName.isBlank()) { errText = "required"; return@EditorDialog }
                saving = true
                vm.saveUser(
                    mapOf(
                        "id" to (target?.id ?: 0),
                        "username" to username.trim(),
                        "full_name" to fullName.trim(),
                        "email" to email.trim(), "phone" to phone.trim(),
                        "role" to role,
                        "salesperson_id" to (if (role == "sales") spId.toIntOrNull() ?: 0 else 0),
                        "status" to status.toInt(),
                        "password" to password,
                    ),
                    UserSaveCallback(vm, netMsg, genMsg, savingState, editorOpenState, errTextState),
                )
            },
            saving = saving,
        ) {
            // Shows the latest save error above the fields.
            errText?.let { Text(it, color = danger, fontSize = 12.sp) }
            Field(username, UsernameChangeHandler(usernameState), stringResource(R.string.usr_username), required = true)
            Field(fullName, FullNameChangeHandler(fullNameState), stringResource(R.string.usr_full_name), required = true)
            Field(email, EmailChangeHandler(emailState), stringResource(R.string.common_email))
            Field(phone, PhoneChangeHandler(phoneState), stringResource(R.string.common_phone))
            SpinnerField(
                stringResource(R.string.common_role),
                listOf("admin" to stringResource(R.string.role_admin), "sales" to stringResource(R.string.role_sales), "finance" to stringResource(R.string.role_finance)),
                role, RoleChangeHandler(roleState),
            )
            // The leading "" entry lets an unlinked user's empty spId match an option.
            val salesOpts = listOf("" to stringResource(R.string.usr_not_linked)) + vm.userSalesOptions.map { it.id.toString() to it.name }
            // The final argument is true only for the sales role, the same condition onSave uses
            // when it sends salesperson_id.
            SpinnerField(stringResource(R.string.usr_linked_salesperson), salesOpts, spId, SpIdChangeHandler(spIdState), role == "sales")
            SpinnerField(stringResource(R.string.common_status), listOf("1" to stringResource(R.string.enabled), "0" to stringResource(R.string.disabled)), status, StatusChangeHandler(statusState))
            // The label tells the admin whether a password is being set for a new user or can be
            // left blank to keep the current one.
            Field(
                password, PasswordChangeHandler(passwordState),
                stringResource(if (target == null) R.string.usr_password_new else R.string.usr_password_keep),
            )
            Spacer(Modifier.height(24.dp))
        }
    }

    // The dialog appears while deleting holds a user, showing the username on its own line below
    // the prompt. Dismissing clears the user, and confirming deletes by id with a callback that
    // holds the view model.
    deleting?.let { u ->
        ConfirmDialog(
            title = stringResource(R.string.delete),
            message = stringResource(R.string.usr_delete_confirm) + "\n" + u.username,
            confirmText = stringResource(R.string.delete),
            destructive = true,
            onConfirm = { vm.deleteUser(u.id, UsersReloadCallback(vm)) },
            onDismiss = { deleting = null },
        )
    }
}

/**
 * A fixed 8dp vertical gap.
 */
@Composable
private fun SettingsSpacer() { Spacer(Modifier.height(8.dp)) }

// Writers and readers for the compose state that the users and settings screens share with their
// click and result handlers.

internal fun setUsersTarget(state: MutableState<AppUser?>, value: AppUser?) { state.value = value }

/**
 * Opens or closes the user editor dialog through its holder.
 */
internal fun setUsersEditorOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * A non-null value shows the delete confirmation for that user, and null hides it.
 */
internal fun setUsersDeleting(state: MutableState<AppUser?>, value: AppUser?) { state.value = value }

/**
 * Returns the live map held by the state, not a copy.
 */
internal fun settingsFields(state: MutableState<LinkedHashMap<String, String>>): LinkedHashMap<String, String> = state.value

/**
 * Reads the current test mail recipient.
 */
internal fun settingsTestTo(state: MutableState<String>): String = state.value

/**
 * Writes the test recipient typed into the settings screen.
 */
internal fun setSettingsTestTo(state: MutableState<String>, value: String) { state.value = value }

/**
 * Sets or clears, with null, the message shown at the top of the settings screen.
 */
internal fun setSettingsResultText(state: MutableState<String?>, value: String?) { state.value = value }
