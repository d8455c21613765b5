/*
 * Requests the payment list from the payment API, sending the view model's customer, billboard and
 * status filters as query values.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun fetchPayments(model: AppViewModel): JSONObject =
    Api.get("api/payment_api.php", mapOf(
        "action" to "list",
        "customer" to model.payCustomer,
        "billboard" to model.payBillboard,
        "status" to model.payStatus,
    ))
