/*
 * Maps one JSON object to a Billboard by passing it to the Billboard constructor.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal val BillboardOptionParser: (JSONObject) -> Billboard = { o: JSONObject ->
    Billboard(o)
}
