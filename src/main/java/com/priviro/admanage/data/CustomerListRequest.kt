package com.priviro.admanage.data

import org.json.JSONObject

/** 客户列表请求（带 name/industry 过滤）。 */
internal suspend fun AppViewModel.customerListRequest(): JSONObject =
    Api.get("api/customer_api.php", mapOf(
        "action" to "list", "name" to cusKeyword, "industry" to cusIndustry
    ))
