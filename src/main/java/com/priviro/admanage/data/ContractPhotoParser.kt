/*
 * Maps one JSON object to a Photo by passing it to the Photo constructor.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal val ContractPhotoParser: (JSONObject) -> Photo = {
    Photo(it)
}
