/*
 * Wraps Material 3 outlined text fields as the form controls the screens use, and every field
 * shares one rounded shape. Field edits typed text: it can force upper case, mark a required label
 * and pick a keyboard. CodeField and FilterDropdown only forward to Field and SpinnerField.
 * SpinnerField and DateField both draw the private PickerField, a read-only field whose overlay
 * turns a tap into a remembered `open` flag. That flag then shows either a DropdownMenu of
 * key-to-label options or a DatePickerDialog that reads and writes "yyyy-MM-dd" text.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.priviro.admanage.R
import com.priviro.admanage.ui.theme.Dimens
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Built once at top level and used by every field here, so all their corners match ControlRadius.
 */
private val FieldShape = RoundedCornerShape(Dimens.ControlRadius)

/** Labelled text field; a required one marks its label with "*". */
@Composable
fun Field(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    required: Boolean = false,
    numeric: Boolean = false,
    uppercase: Boolean = false,
    singleLine: Boolean = true,
    minLines: Int = 1,
    placeholder: String? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    // Upper-casing happens in onValueChange, so the caller's state only ever receives upper-case
    // text: typing "lsk" stores "LSK". The Characters capitalization below only changes the
    // keyboard and does not enforce this.
    OutlinedTextField(
        value = value,
        onValueChange = { onChange(if (uppercase) it.uppercase() else it) },
        modifier = modifier.fillMaxWidth(),
        label = { Text(if (required) "$label *" else label) },
        placeholder = placeholder?.let { { Text(it) } },
        singleLine = singleLine,
        minLines = minLines,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(
            capitalization = if (uppercase) KeyboardCapitalization.Characters else KeyboardCapitalization.None,
            keyboardType = when {
                // The order of the branches matters: numeric is tested first, so a numeric field
                // with a password transformation still gets the decimal keyboard.
                numeric -> KeyboardType.Decimal
                // Only a PasswordVisualTransformation switches the keyboard; any other
                // transformation keeps the text keyboard.
                visualTransformation is PasswordVisualTransformation -> KeyboardType.Password
                else -> KeyboardType.Text
            },
        ),
        shape = FieldShape,
    )
}

/** Compact single-line field of a filter row, sized by [modifier]. */
@Composable
fun CodeField(value: String, onChange: (String) -> Unit, label: String, modifier: Modifier = Modifier) =
    Field(value, onChange, label, modifier)

/**
 * Has no label and shows the hint as a placeholder, so the hint is seen only while the text is
 * empty. Edits go to onChange unchanged.
 */
@Composable
fun SearchField(value: String, onChange: (String) -> Unit, hint: String, modifier: Modifier = Modifier) {
    OutlinedTextField(
        value, onChange, modifier.fillMaxWidth(),
        placeholder = { Text(hint) },
        leadingIcon = { Icon(Icons.Default.Search, null) },
        singleLine = true,
        shape = FieldShape,
    )
}

/** Read-only field showing the label of [value] among [options] (key to label); a tap opens the list. */
@Composable
fun <T> SpinnerField(
    label: String,
    options: List<Pair<T, String>>,
    value: T,
    onValue: (T) -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // Held with remember, so it survives recomposition but not a configuration change.
    var open by remember { mutableStateOf(false) }
    Box(modifier) {
        // The shown text is the label of the first option whose key equals value. With no such
        // option, value.toString() is shown, so a value of 7 missing from options shows "7".
        PickerField(options.firstOrNull { it.first == value }?.second ?: value.toString(), label, Icons.Default.ArrowDropDown, enabled) { open = true }
        // Anchored to the Box around the field. Dismissing it closes the menu without calling
        // onValue.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // A pick closes the menu first and then reports the key, even if that key is already
            // the current value.
            options.forEach { (key, text) ->
                DropdownMenuItem(text = { Text(text) }, onClick = { open = false; onValue(key) })
            }
        }
    }
}

/**
 * The modifier is passed by name because enabled comes before modifier in SpinnerField, so a
 * filter dropdown is always enabled.
 */
@Composable
fun <T> FilterDropdown(label: String, options: List<Pair<T, String>>, value: T, onValue: (T) -> Unit, modifier: Modifier = Modifier) =
    SpinnerField(label, options, value, onValue, modifier = modifier)

/** Read-only date field ("yyyy-MM-dd"); a tap opens a date picker. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateField(label: String, value: String, onChange: (String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    PickerField(value, label, Icons.Default.DateRange) { open = true }
    // The formatter, the picker state and the dialog exist only while open, so each opening reads
    // value afresh.
    if (open) {
        // The picker works in UTC milliseconds, so the text is read and written in UTC too.
        val fmt = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") } }
        // Empty or unparseable text makes parse throw or return null, so the picker opens with no
        // date selected.
        val state = rememberDatePickerState(initialSelectedDateMillis = runCatching { fmt.parse(value)?.time }.getOrNull())
        // Confirming with no date selected sends "" to onChange, which clears the field.
        DatePickerDialog(
            onDismissRequest = { open = false },
            confirmButton = {
                TextButton({ onChange(state.selectedDateMillis?.let { fmt.format(Date(it)) } ?: ""); open = false }) {
                    Text(stringResource(R.string.ok))
                }
            },
            dismissButton = { TextButton({ open = false }) { Text(stringResource(R.string.cancel)) } },
        ) { DatePicker(state) }
    }
}

@Composable
private fun PickerField(text: String, label: String, icon: ImageVector, enabled: Boolean = true, onClick: () -> Unit) {
    Box {
        // The empty change handler is never reached, because the field is read-only and the
        // overlay takes every tap.
        OutlinedTextField(
            text, {}, Modifier.fillMaxWidth(),
            enabled = enabled, readOnly = true, singleLine = true,
            label = { Text(label) },
            trailingIcon = { Icon(icon, null) },
            shape = FieldShape,
        )
        // Covers the read-only field so that a tap opens the picker instead of focusing the text.
        Box(Modifier.matchParentSize().clickable(enabled = enabled, onClick = onClick))
    }
}
