/*
 * Posts action delete_photo to the billboard API, sending the id under photo_id rather than id.
 */
package com.priviro.admanage.data

import org.json.JSONObject

suspend fun deleteBillboardPhoto(id: Int): JSONObject =
    Api.post("api/billboard_api.php", mapOf("action" to "delete_photo", "photo_id" to id))
