/*
 * Writes each new full-name string straight into the wrapped Compose state holder.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class FullNameChangeHandler(private val fullName: MutableState<String>) :
    Function1<String, Unit> {
  override fun invoke(it: String) {
    fullName.value = it
  }
}
