/*
 * Puts the URL that Api.imageUrl builds from this contract's artwork image into the preview state.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.Api
import com.priviro.admanage.data.Contract

internal class ShowPreviewAction(
    private val contract: Contract,
    private val preview: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        preview.value = Api.imageUrl(contract.artworkImage)
    }
}
