/*
 * A single shared instance that returns a user's id, typed as Any.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppUser

internal object UserIdSelector : (AppUser) -> Any {
    override fun invoke(it: AppUser) = it.id
}
