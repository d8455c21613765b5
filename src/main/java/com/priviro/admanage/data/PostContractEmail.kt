/*
 * Asks the document API's send_contract action to mail a contract, by its id, to a recipient with
 * a note, returning the JSON reply.
 */
package com.priviro.admanage.data

import org.json.JSONObject

internal suspend fun postContractEmail(contract: Contract, to: String, note: String): JSONObject =
    Api.post("api/document_api.php", mapOf("action" to "send_contract", "id" to contract.id, "to" to to, "note" to note))
