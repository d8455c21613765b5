/*
 * Shows contracts as a lazy list of rows keyed by id. Each row works out from the view model's
 * user whether edit and admin actions appear. Row callbacks only write into caller-owned state
 * holders, so the enclosing screen reacts by opening the editor, delete prompt or document view.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Contract

@Composable
fun ColumnScope.ContractsListHost(items: List<Contract>, vm: AppViewModel, target: MutableState<Contract?>, editorOpen: MutableState<Boolean>, deleting: MutableState<Contract?>, docTarget: MutableState<Contract?>) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // The id key keeps each row's state with its contract when the list changes; duplicate ids
        // make LazyColumn throw.
        items(items, key = { it.id }) { c ->
            // Admins, finance and sales users may edit contracts; only admins get the admin actions.
            val canEdit = (vm.user?.isAdmin == true || vm.user?.isFinance == true || vm.user?.role == "sales")
            val isAdmin = vm.user?.isAdmin == true
            // Edit clears the old detail and loads options before setting the target and opening
            // the editor.
            ContractRow(c, vm.currencySymbol, canEdit, isAdmin, onEdit = {
                vm.clearContractDetail()
                vm.loadContractOptions()
                target.value = c
                editorOpen.value = true
            }, onDelete = { deleting.value = c }, onDoc = { docTarget.value = c })
        }
        item { Spacer(Modifier.height(72.dp)) }
    }
}
