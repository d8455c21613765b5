/*
 * Sets the clicked user as the edit target, then marks the editor open, so both states change
 * within one event.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppUser

internal class EditUserClick(
    private val u: AppUser,
    private val targetDelegate: MutableState<AppUser?>,
    private val editorOpenDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setUsersTarget(targetDelegate, u)
        setUsersEditorOpen(editorOpenDelegate, true)
    }
}
