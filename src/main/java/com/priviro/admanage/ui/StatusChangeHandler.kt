/*
 * Puts each received string into the wrapped status Compose state.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class StatusChangeHandler(private val status: MutableState<String>) :
    Function1<String, Unit> {
  override fun invoke(it: String) {
    status.value = it
  }
}
