/*
 * Asks the view model to delete this photo from the item whose id is read at click time, and
 * ignores any error.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Photo

internal class DeleteContractPhotoClick(
    private val vm: AppViewModel,
    private val photo: Photo,
    private val id: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        vm.deleteContractPhoto(photo.id, id.value, IgnoreUiError)
    }
}
