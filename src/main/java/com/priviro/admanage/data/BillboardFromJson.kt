/*
 * Maps one JSON object to a Billboard by passing it to the Billboard constructor.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal val BillboardFromJson: (JSONObject) -> Billboard = {
    Billboard(it)
}
