/*
 * Adapts customersListContent to a (LazyListScope) -> Unit function, binding the customer list,
 * the view model and three UI states. A lazy list builder can then call it with only its scope.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Customer

internal class CustomersListContent(
  private val customers: List<Customer>,
  private val vm: AppViewModel,
  private val deletingState: MutableState<Customer?>,
  private val targetState: MutableState<Customer?>,
  private val editorOpenState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
  /**
   * The scope goes last, after all the bound values.
   */
  override fun invoke(lazyColumn: LazyListScope) = customersListContent(
    customers,
    vm,
    deletingState,
    targetState,
    editorOpenState,
    lazyColumn,
  )
}
