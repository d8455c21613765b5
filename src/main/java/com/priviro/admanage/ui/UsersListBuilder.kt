/*
 * Fills a lazy list with one row per user in items, passing each row the shared deleting, target
 * and editorOpen states, and then appends a fixed trailing spacer.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.priviro.admanage.data.AppUser

internal class UsersListBuilder(
    private val items: List<AppUser>,
    private val deleting: MutableState<AppUser?>,
    private val target: MutableState<AppUser?>,
    private val editorOpen: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
  override fun invoke(lazyColumn: LazyListScope) {
    // The count, key, content type and row content all read this one list, so each index refers to
    // the same user.
    val list = items
    lazyColumn.items(
        count = list.size,
        key = UserItemKey(UserIdSelector, list),
        contentType = UserItemContentType(NullContentType, list),
        itemContent = { UserItemContent(list, deleting, target, editorOpen)(this, it) })
    // Trailing spacer after the user rows.
    lazyColumn.item { Spacer(Modifier.height(72.dp)) }
  }
}
