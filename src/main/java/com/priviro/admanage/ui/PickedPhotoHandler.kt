/*
 * Uploads a picked photo for the contract whose id is in idState, and ignores any upload error.
 */
package com.priviro.admanage.ui

import android.net.Uri
import com.priviro.admanage.data.AppViewModel

internal class PickedPhotoHandler(
    private val vm: AppViewModel,
    private val idState: androidx.compose.runtime.MutableState<Int>,
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        // An id of 0 skips the upload.
        if (idState.value != 0) {
            vm.uploadContractPhoto(idState.value, uri, ContractPhotoIgnoreError)
        }
    }
}
