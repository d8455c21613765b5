/*
 * Parses JSON array text into users; malformed or non-array text makes the JSONArray constructor
 * throw.
 */
package com.priviro.admanage.data

import org.json.JSONArray

internal object UsersParser : (String) -> List<AppUser> {
    override fun invoke(it: String) =
        parseList(JSONArray(it), AppUserFromJson)
}
