/*
 * Callable that passes each new phone text, with its held state, to updateCustomerPhone.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CustomerPhoneChange(
  private val phoneState: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(it: String) = updateCustomerPhone(phoneState, it)
}
