/*
 * Stores each edited email value into the wrapped Compose state.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class EmailChangeHandler(private val email: MutableState<String>) :
    Function1<String, Unit> {
  override fun invoke(it: String) {
    email.value = it
  }
}
