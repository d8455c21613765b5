package com.priviro.admanage.ui

import com.priviro.admanage.data.UiError
import kotlin.jvm.functions.Function1

private object DeletePhotoCallback : Function1<UiError?, Unit> {
    /**
     * Ignores the delete result, so a failed delete shows no error here.
     */
    override fun invoke(e: UiError?) {}
}
