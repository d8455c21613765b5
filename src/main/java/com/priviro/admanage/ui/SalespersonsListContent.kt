package com.priviro.admanage.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Salesperson

/**
 * Builds one row per salesperson, keyed by SalespersonKeyFunction, then a single footer row. When
 * vm.canManageSalespersons() is true a HeldCell gets delete and edit actions; otherwise a plain
 * ListRow is shown. Either way the row click goes to SalespersonItemClick with deletingState. The
 * footer is still added when the list is empty.
 */
internal class SalespersonsListContent(private val items: List<Salesperson>, private val vm: AppViewModel, private val deletingState: MutableState<Salesperson?>, private val targetState: MutableState<Salesperson?>, private val editorOpenState: MutableState<Boolean>) : Function1<LazyListScope, Unit> { override fun invoke(scope: LazyListScope) { scope.items(items, key = SalespersonKeyFunction) { s -> val onClick = SalespersonItemClick(deletingState, s); val canDelete = vm.canManageSalespersons(); if (canDelete) { val confirm = SalespersonItemContent(deletingState, s, vm); val extraActions = SalespersonItemContent(targetState, s, editorOpenState); HeldCell(onClick, confirm, extraActions) } else { val supporting = SalespersonItemContent(s); val headline = SalespersonItemContent(s); val leading = SalespersonItemContent(s); ListRow(onClick, headline, supporting, leading) } }; scope.item { val alpha = SalespersonsSheet.footerText(); Text(text = alpha, modifier = Modifier.padding(16.dp)) } } }
