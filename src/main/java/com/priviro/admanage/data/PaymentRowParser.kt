/*
 * Singleton function object that turns one JSONObject into a PaymentRow through its constructor.
 */
package com.priviro.admanage.data

import org.json.JSONObject

/** 解析 `parse = { PaymentRow(it) }`。 */
internal object PaymentRowParser : (JSONObject) -> PaymentRow {
    override fun invoke(it: JSONObject): PaymentRow = PaymentRow(it)
}
