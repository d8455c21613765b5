/*
 * Sets the ask flag to true on each call; repeated calls leave it true.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

private class ShowAskAction(private val ask: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() { ask.value = true }
}
