/*
 * Sets the wrapped role state to every string passed to it.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class RoleChangeHandler(private val role: MutableState<String>) :
    Function1<String, Unit> {
  override fun invoke(it: String) {
    role.value = it
  }
}
