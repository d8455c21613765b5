/*
 * Forwards each call to the wrapped pickImage function and returns its Unit result.
 */
package com.priviro.admanage.ui

internal class PickImageAction(private val pickImage: () -> Unit) : Function0<Unit> {
    override fun invoke() = pickImage()
}
