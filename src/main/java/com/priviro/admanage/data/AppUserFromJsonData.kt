/*
 * Wraps AppUser construction as a function value, here used by UsersDataParser for each array
 * element.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal object AppUserFromJsonData : (JSONObject) -> AppUser {
    override fun invoke(it: JSONObject) = AppUser(it)
}
