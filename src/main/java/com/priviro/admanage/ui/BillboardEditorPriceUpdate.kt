/*
 * Writes each typed price text, unparsed, into the shared price state holder.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class BillboardEditorPriceUpdate(
    private val priceDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        priceDelegate.value = it
    }

}
