/*
 * Asks the document API's send_quotation action to mail a quotation for a contract, by its id, to
 * a recipient with a note, returning the JSON reply.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal suspend fun postQuotationEmail(contract: Contract, to: String, note: String): JSONObject =
    Api.post("api/document_api.php", mapOf("action" to "send_quotation", "id" to contract.id, "to" to to, "note" to note))
