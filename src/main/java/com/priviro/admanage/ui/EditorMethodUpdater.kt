/*
 * Passes each edited method string to setMethod, along with the held state.
 */
package com.priviro.admanage.ui

class EditorMethodUpdater(private val methodState: androidx.compose.runtime.MutableState<String>) {
    operator fun invoke(v: String) = setMethod(methodState, v)
}
