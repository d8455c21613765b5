/*
 * Maps one JSON object to a Salesperson by passing it to the Salesperson constructor.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal val SalespersonOptionParser: (JSONObject) -> Salesperson = { o: JSONObject ->
    Salesperson(o)
}
