package com.priviro.admanage.ui

import com.priviro.admanage.data.UiError

/**
 * Error callback that discards the result, for callers that need no outcome.
 */
object IgnoreUiError {
    operator fun invoke(@Suppress("UNUSED_PARAMETER") uiError: UiError?) {}
}
