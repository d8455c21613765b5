/*
 * Callable that passes each new email text, with its held state, to updateCustomerEmail.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CustomerEmailChange(
  private val emailState: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(it: String) = updateCustomerEmail(emailState, it)
}
