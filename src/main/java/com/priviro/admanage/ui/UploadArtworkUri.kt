/*
 * Uploads the chosen artwork URI for the current id, and ignores upload errors. While the id is
 * still 0, the chosen URI is dropped and nothing is sent.
 */
package com.priviro.admanage.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppViewModel

internal class UploadArtworkUri(
    private val vm: AppViewModel,
    private val id: MutableState<Int>,
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        if (id.value != 0) vm.uploadArtwork(id.value, uri, IgnoreUploadError)
    }
}
