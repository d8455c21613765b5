/*
 * Downloads a contract's quotation PDF through the document API's quotation_pdf action by id, so
 * code X gives "Quotation_X.pdf".
 */
package com.priviro.admanage.data

import java.io.File

suspend fun downloadQuotationPdf(contract: Contract): File =
    Api.download("api/document_api.php", mapOf("action" to "quotation_pdf", "id" to contract.id.toString()), "Quotation_${contract.code}.pdf")
