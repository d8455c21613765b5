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
 * Builds one SalespersonItemContent card per salesperson, keyed by SalespersonIdKey, then a single
 * footer row. The card offers delete and edit actions only when vm.user is an admin. The footer is
 * still added when the list is empty.
 */
internal class SalespersonsListContent(private val items: List<Salesperson>, private val vm: AppViewModel, private val deletingState: MutableState<Salesperson?>, private val targetState: MutableState<Salesperson?>, private val editorOpenState: MutableState<Boolean>) : Function1<LazyListScope, Unit> { override fun invoke(scope: LazyListScope) { scope.items(items.size, key = { SalespersonIdKey(items[it]) }) { index -> SalespersonItemContent(items, vm, deletingState, targetState, editorOpenState)(this, index) }; scope.item(content = ComposableSingletons.PeopleScreensKt.salespersonsListFooter) } }
