package com.priviro.admanage.data

import org.json.JSONObject

/** 回款明细请求（需合同 id）。 */
internal suspend fun AppViewModel.paymentItemsRequest(contractId: Int): JSONObject =
    Api.get("api/payment_api.php", mapOf("action" to "detail", "contract_id" to contractId.toString()))
