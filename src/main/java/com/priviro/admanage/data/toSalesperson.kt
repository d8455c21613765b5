/*
 * A function value that wraps each JSONObject in a Salesperson, ready to pass to collection
 * mapping.
 */
package com.priviro.admanage.data

val toSalesperson: (org.json.JSONObject) -> Salesperson = { Salesperson(it) }
