package com.priviro.admanage.data

import org.json.JSONObject

/** 回款概览请求。 */
internal suspend fun AppViewModel.paymentOverviewRequest(): JSONObject =
    Api.get("api/payment_api.php", mapOf("action" to "overview"))
