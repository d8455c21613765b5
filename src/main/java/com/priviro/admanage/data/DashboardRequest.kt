package com.priviro.admanage.data

import org.json.JSONObject

/** 仪表盘请求。 */
internal suspend fun AppViewModel.dashboardRequest(): JSONObject =
    Api.get("api/dashboard_api.php")
