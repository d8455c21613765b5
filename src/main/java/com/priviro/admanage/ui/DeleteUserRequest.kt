/*
 * Marks the captured user as pending deletion by writing it into the shared deleting state when
 * invoked.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppUser

internal class DeleteUserRequest(
    private val u: AppUser,
    private val deletingDelegate: MutableState<AppUser?>
) : () -> Unit {
    override fun invoke() = setUsersDeleting(deletingDelegate, u)
}
