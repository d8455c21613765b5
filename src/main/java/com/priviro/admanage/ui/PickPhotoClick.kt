/*
 * Forwards each click to the supplied photo picker, unchanged.
 */
package com.priviro.admanage.ui

internal class PickPhotoClick(
    private val pickPhoto: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        pickPhoto()
    }
}
