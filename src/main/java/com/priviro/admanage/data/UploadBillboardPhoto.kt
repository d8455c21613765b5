/*
 * Uploads a cached photo to a billboard through the billboard API's upload_photo action.
 */
package com.priviro.admanage.data

import java.io.File

import kotlin.Pair

import org.json.JSONObject

/**
 * res holds the file first and its MIME string second; the billboard id goes as text.
 */
internal suspend fun uploadBillboardPhoto(billboardId: Int, res: Pair<File, String>): JSONObject =
    Api.upload(
        "api/billboard_api.php?action=upload_photo",
        extraFields = mapOf("billboard_id" to billboardId.toString()),
        fileField = "photo", file = res.first, mime = res.second
    )
