package com.priviro.admanage.data

import org.json.JSONArray

/**
 * 解析客户列表 JSON 文本（顶层 JSONArray 根）→ List<Customer>。
 */
internal object CustomerListParser : (String) -> List<Customer> {
    /**
     * JSONArray throws JSONException when the text is malformed or its root isn't an array.
     */
    override fun invoke(json: String): List<Customer> =
        parseList(JSONArray(json)) { Customer(it) }
}
