/*
 * Asks the view model to delete photo p, reading the id state only at click time, so a newer id is
 * used; the result goes to DeletePhotoCallback.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Photo

internal class DeleteBillboardPhotoClick(private val vm: AppViewModel, private val p: Photo, private val id: MutableState<Int>) : Function0<Unit> {
    override fun invoke() { vm.deleteBillboardPhoto(p.id, id.value, DeletePhotoCallback) }
}
