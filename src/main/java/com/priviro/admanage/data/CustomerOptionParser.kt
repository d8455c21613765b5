/*
 * Maps one JSON object to a Customer by passing it to the Customer constructor.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal val CustomerOptionParser: (JSONObject) -> Customer = { o: JSONObject ->
    Customer(o)
}
