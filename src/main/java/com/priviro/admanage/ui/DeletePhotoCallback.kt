/*
 * Receives a delete result and ignores it, whether an error or null arrives.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.UiError

internal object DeletePhotoCallback : Function1<UiError?, Unit> {
    override fun invoke(e: UiError?) {}
}
