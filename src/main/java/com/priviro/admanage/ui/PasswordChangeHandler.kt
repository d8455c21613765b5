/*
 * Replaces the held password state with each string it is called with.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class PasswordChangeHandler(private val password: MutableState<String>) :
    Function1<String, Unit> {
  override fun invoke(it: String) {
    password.value = it
  }
}
