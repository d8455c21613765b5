/*
 * Writes each new username string into the wrapped Compose state holder.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class UsernameChangeHandler(private val username: MutableState<String>) :
    Function1<String, Unit> {
  override fun invoke(it: String) {
    username.value = it
  }
}
