/*
 * Wraps AppUser construction as a function value that maps one JSONObject to a user.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal object AppUserFromJson : (JSONObject) -> AppUser {
    override fun invoke(o: JSONObject) = AppUser(o)
}
