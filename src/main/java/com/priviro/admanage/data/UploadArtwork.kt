/*
 * Uploads a cached artwork file to a contract through the contract API's upload_artwork action.
 */
package com.priviro.admanage.data

import java.io.File

import kotlin.Pair

import org.json.JSONObject

/**
 * res holds the file first and its MIME string second; the id goes as a text field.
 */
internal suspend fun uploadArtwork(contractId: Int, res: Pair<File, String>): JSONObject =
    Api.upload(
        "api/contract_api.php?action=upload_artwork",
        extraFields = mapOf("contract_id" to contractId.toString()),
        fileField = "artwork", file = res.first, mime = res.second
    )
