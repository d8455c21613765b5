/*
 * Resets the preview state to null when invoked, whatever it held before.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class ClearPreviewAction(private val preview: MutableState<String?>) : Function0<Unit> {
    override fun invoke() { preview.value = null }
}
