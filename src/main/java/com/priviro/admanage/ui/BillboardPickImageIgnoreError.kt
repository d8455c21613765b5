/*
 * Error callback for photo uploads that discards the error, whether it is null or not.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.UiError

internal val BillboardPickImageIgnoreError: (UiError?) -> Unit = {
}
