package com.priviro.admanage.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.priviro.admanage.data.AppUser

/**
 * Supplies the body of a LazyColumn: one row per user, then a trailing spacer, all driven by the
 * shared dialog and editor state.
 */
private class UsersListBuilder(
    private val items: List<AppUser>,
    private val deleting: MutableState<AppUser?>,
    private val target: MutableState<AppUser>,
    private val editorOpen: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
  override fun invoke(lazyColumn: LazyListScope) {
    // Reads items once so count, key and content all index the same list.
    val list = items
    lazyColumn.items(
        count = list.size,
        key = UserKey?.let { { index -> it(list[index]) } },
        contentType = UserContentType(list),
        itemContent = UserItemContent(list, deleting, target, editorOpen))
    // Trailing spacer after the user rows.
    lazyColumn.item { Spacer(Modifier.height(Size.T72)) }
  }
}
