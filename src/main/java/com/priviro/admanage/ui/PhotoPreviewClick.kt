/*
 * On click, sets the preview state to the image URL that Api builds from this photo's file path.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.Api
import com.priviro.admanage.data.Photo

internal class PhotoPreviewClick(
    private val photo: Photo,
    private val preview: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        preview.value = Api.imageUrl(photo.filePath)
    }
}
