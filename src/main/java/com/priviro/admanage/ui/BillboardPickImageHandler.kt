package com.priviro.admanage.ui

import android.net.Uri

import androidx.compose.runtime.MutableState

import com.priviro.admanage.data.AppViewModel

internal class BillboardPickImageHandler(
    private val vm: AppViewModel,
    private val idDelegate: MutableState<Int>,
) : (Uri) -> Unit {
    /**
     * The id is read when the image is picked, not when the handler is built, so a billboard saved
     * after the handler was made can still take a photo.
     */
    override fun invoke(uri: Uri) {
        val id  = idDelegate.value
        // A photo can only be uploaded for a billboard that already has an id
        if (id != 0) vm.uploadBillboardPhoto(id, uri, BillboardPickImageIgnoreError)
    }

}
