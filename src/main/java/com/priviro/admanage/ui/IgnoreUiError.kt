package com.priviro.admanage.ui

import com.priviro.admanage.data.UiError

/**
 * Discards the outcome, so a failed call shows nothing to the user.
 * Error callback that discards the result, for callers that need no outcome.
 */
internal object IgnoreUiError : (UiError?) -> Unit {
    override fun invoke(e: UiError?) {}
}
