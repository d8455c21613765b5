/*
 * Writes a given list state into the view model's users field.
 */
package com.priviro.admanage.data

internal class UsersSetter(private val model: AppViewModel) : (ListState<AppUser>) -> Unit {
    override fun invoke(it: ListState<AppUser>) { model.users = it }
}
