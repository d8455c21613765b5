/*
 * Turns a response's data array into AppUser values through parseList, building each element with
 * AppUserFromJsonData.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal object UsersDataParser : (JSONObject) -> List<AppUser> {
    override fun invoke(jo: JSONObject) =
        parseList(jo.optJSONArray("data"), AppUserFromJsonData)
}
