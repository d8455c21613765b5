/*
 * Takes an upload outcome and discards it, so failures show nothing.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.UiError

internal object IgnoreUploadError : (UiError?) -> Unit {
    override fun invoke(e: UiError?) {}
}
