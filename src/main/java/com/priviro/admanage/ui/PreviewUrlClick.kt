/*
 * On click, sets the preview state to the image URL that Api builds from the stored path string.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.Api

internal class PreviewUrlClick(
    private val url: String,
    private val preview: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        preview.value = Api.imageUrl(url)
    }
}
