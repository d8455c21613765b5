package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

/**
 * Stores the search keyword only; the list is reloaded separately.
 */
private class SalespersonKeywordChange(private val vm: AppViewModel) : (String) -> Unit {
  override fun invoke(it: String) = vm.setSpKeyword(it)
}
