/*
 * Asks the view model to reload users, always passing force as true.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class ReloadUsersClick(
    private val vm: AppViewModel
) : () -> Unit {
    override fun invoke() = vm.loadUsers(force = true)
}
