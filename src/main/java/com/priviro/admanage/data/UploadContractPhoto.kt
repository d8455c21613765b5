/*
 * Uploads a cached photo to a contract through the contract API's upload_photo action.
 */
package com.priviro.admanage.data

import java.io.File

import kotlin.Pair

import org.json.JSONObject

/**
 * res holds the file first and its MIME string second; the id goes as a text field.
 */
internal suspend fun uploadContractPhoto(contractId: Int, res: Pair<File, String>): JSONObject =
    Api.upload(
        "api/contract_api.php?action=upload_photo",
        extraFields = mapOf("contract_id" to contractId.toString()),
        fileField = "photo", file = res.first, mime = res.second
    )
