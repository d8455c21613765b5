/*
 * Puts each received string into the height state as is; no number parsing happens here.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class HeightSetter(private val height: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { height.value = it }
}
