/*
 * Downloads a contract's PDF through the document API's contract_pdf action by id, naming the file
 * from its code, so code X gives "Contract_X.pdf".
 */
package com.priviro.admanage.data

import java.io.File

suspend fun downloadContractPdf(contract: Contract): File =
    Api.download("api/document_api.php", mapOf("action" to "contract_pdf", "id" to contract.id.toString()), "Contract_${contract.code}.pdf")
