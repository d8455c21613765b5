/*
 * Sets the preview state to the string Api.imageUrl returns for photo p's filePath, computed anew
 * on each call.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.Api
import com.priviro.admanage.data.Photo

internal class PreviewPhotoAction(private val p: Photo, private val preview: MutableState<String?>) : Function0<Unit> {
    override fun invoke() { preview.value = Api.imageUrl(p.filePath) }
}
