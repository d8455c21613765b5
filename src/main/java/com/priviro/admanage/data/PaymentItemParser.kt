/*
 * Singleton function object that turns one JSONObject into a PaymentItem through its constructor.
 */
package com.priviro.admanage.data

import org.json.JSONObject

/** 解析 `parse = { PaymentItem(it) }`。 */
internal object PaymentItemParser : (JSONObject) -> PaymentItem {
    override fun invoke(it: JSONObject): PaymentItem = PaymentItem(it)
}
