/*
 * Opens the user editor after first clearing the edit target to null, so no user from an earlier
 * edit stays selected.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppUser

internal class NewUserClick(
    private val targetDelegate: MutableState<AppUser?>,
    private val editorOpenDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setUsersTarget(targetDelegate, null)
        setUsersEditorOpen(editorOpenDelegate, true)
    }
}
