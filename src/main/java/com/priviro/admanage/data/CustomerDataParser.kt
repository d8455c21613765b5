package com.priviro.admanage.data

import org.json.JSONObject

/**
 * 解析 customer_api 返回 envelope 的 `data` 数组 → List<Customer>。
 * 与 [CustomerListParser] 的区别：行源是 envelope 的 `data` 数组而非顶层数组根。
 */
internal object CustomerDataParser : (JSONObject) -> List<Customer> {
    /**
     * Rows come from the envelope's "data" field; a missing or non-array field reaches parseList
     * as null.
     */
    override fun invoke(jo: JSONObject): List<Customer> =
        parseList(jo.optJSONArray("data")) { Customer(it) }
}
