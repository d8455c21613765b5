/*
 * Assigns each string it receives to the wrapped spId Compose state.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class SpIdChangeHandler(private val spId: MutableState<String>) :
    Function1<String, Unit> {
  override fun invoke(it: String) {
    spId.value = it
  }
}
