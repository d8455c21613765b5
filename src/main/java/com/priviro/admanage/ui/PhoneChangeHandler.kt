/*
 * Copies each incoming phone string into the wrapped mutable Compose state.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class PhoneChangeHandler(private val phone: MutableState<String>) :
    Function1<String, Unit> {
  override fun invoke(it: String) {
    phone.value = it
  }
}
