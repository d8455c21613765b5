package com.priviro.admanage.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.priviro.admanage.R
import com.priviro.admanage.data.AppViewModel

@Composable
private fun BillboardFilterBar(model: AppViewModel) {
    BarSurface {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Field(model.bbCode, { model.bbCode.value = it }, stringResource(R.string.common_code)) }
            Box(Modifier.weight(1f)) { Field(model.bbCity, { model.bbCity.value = it }, stringResource(R.string.bb_city)) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Each material serves as both stored key and displayed label, so the filter value is
            // the raw material string.
            val matItems = MATERIALS.map { it to it }
            Box(Modifier.weight(1f)) {
                // The leading "" entry lets the material filter be cleared; an empty value in
                // bbMaterial is shown as "-" rather than a material.
                SpinnerField(stringResource(R.string.bb_material), listOf("" to "-") + matItems, model.bbMaterial, { model.bbMaterial.value = it })
            }
            val stOpts = listOf(BBStatus.AVAILABLE, BBStatus.OCCUPIED, BBStatus.RESERVED, BBStatus.MAINTENANCE, BBStatus.DISABLED)
            Box(Modifier.weight(1f)) {
                // Status filter stores the status key but shows the localized label from its
                // resource.
                SpinnerField(stringResource(R.string.common_status), listOf("" to "-") + stOpts.map { it.key to stringResource(it.res) }, model.bbStatus, { model.bbStatus.value = it })
            }
        }
        // Field edits only update model state; the list is refetched only when search is pressed.
        PrimaryButton(stringResource(R.string.search)) { model.reloadBillboards() }
    }
}
