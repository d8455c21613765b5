/*
 * Sets the ask flag to false on each call, even when it is already false.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

private class HideAskAction(private val ask: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() { ask.value = false }
}
