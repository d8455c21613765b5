/*
 * Writes each new text straight into the view model's spKeyword property.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class SalespersonKeywordChange(private val vm: AppViewModel) : (String) -> Unit {
  override fun invoke(it: String) { vm.spKeyword = it }
}
