package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function1

private class FacingSetter(private val facing: MutableState<String>) : Function1<String, Unit> {
    /**
     * Keeps the facing text exactly as typed, empty included.
     */
    override fun invoke(it: String) { facing.value = it }
}
