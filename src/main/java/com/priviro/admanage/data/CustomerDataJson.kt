package com.priviro.admanage.data

import org.json.JSONObject

/**
 * 提取客户 envelope 中的 `data` 数组为 JSON 文本。缺失则返回 "[]"。
 */
internal object CustomerDataJson : (JSONObject) -> String {
    /**
     * A missing or non-array "data" becomes "[]", so later parsing always sees an array.
     */
    override fun invoke(it: JSONObject): String =
        it.optJSONArray("data")?.toString() ?: "[]"
}
