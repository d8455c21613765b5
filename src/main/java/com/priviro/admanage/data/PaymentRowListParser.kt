package com.priviro.admanage.data

import org.json.JSONArray

/** 解析回款行列表 JSON 文本（顶层 JSONArray 根）→ List<PaymentRow>。 */
internal object PaymentRowListParser : (String) -> List<PaymentRow> {
    /**
     * JSONArray throws JSONException when the text is malformed or its root isn't an array.
     */
    override fun invoke(json: String): List<PaymentRow> =
        parseList(JSONArray(json)) { PaymentRow(it) }
}
