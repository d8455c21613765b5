package com.priviro.admanage.data

import org.json.JSONObject

/** 解析 contract_api 返回 envelope 的 `data` 数组 → List<Contract>。 */
internal object ContractListParser : (JSONObject) -> List<Contract> {
    /**
     * optJSONArray yields null when "data" is absent or not an array; parseList receives that
     * null.
     */
    override fun invoke(jo: JSONObject): List<Contract> =
        parseList(jo.optJSONArray("data")) { Contract(it) }
}
