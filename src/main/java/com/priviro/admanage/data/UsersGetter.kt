/*
 * Exposes the view model's current users list state as a no-argument function.
 */
package com.priviro.admanage.data

internal class UsersGetter(private val model: AppViewModel) : () -> ListState<AppUser> {
    override fun invoke() = model.users
}
