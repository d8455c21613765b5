/*
 * Renders a contract row's action buttons in a fixed order: an outlined documents button always
 * comes first, then delete and edit appear only when their flags allow, separated by 8 dp gaps.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.priviro.admanage.R

/** Document + delete + edit buttons shown in a contract row. */
internal class ContractRowButtons(
    private val onDocs: () -> Unit,
    private val canEdit: Boolean,
    private val canDelete: Boolean,
    private val onDelete: () -> Unit,
    private val onEdit: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        AppButton(
            stringResource(R.string.doc_dialog_title),
            onDocs, variant = BtnVariant.Outlined,
            size = BtnSize.Sm, icon = Icons.Default.Description,
        )
        // This gap is added only if another button follows, so a row with just the documents
        // button ends with no gap.
        if (canEdit || canDelete) Spacer(Modifier.width(8.dp))
        if (canDelete) {
            DangerOutlineButton(stringResource(R.string.delete), onDelete)
            Spacer(Modifier.width(8.dp))
        }
        if (canEdit) OutlineButton(stringResource(R.string.edit), onEdit)
    }
}
