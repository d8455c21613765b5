/*
 * Callable that passes each new industry text, with its held state, to updateCustomerIndustry.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CustomerIndustryChange(
  private val industryState: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(it: String) = updateCustomerIndustry(industryState, it)
}
