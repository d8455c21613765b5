package com.priviro.admanage.data

import org.json.JSONObject

/**
 * 合同列表请求（带 code/status/from/to 过滤）。
 * 过滤参数直接取自 VM。
 */
internal suspend fun AppViewModel.contractListRequest(): JSONObject =
    Api.get("api/contract_api.php", mapOf(
        "action" to "list", "code" to ctCode,
        "status" to ctStatus, "from" to ctFrom, "to" to ctTo
    ))
