/*
 * Singleton selector that maps a salesperson to its id as an untyped key.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.Salesperson

internal object SalespersonIdKey : (Salesperson) -> Any {
  override fun invoke(it: Salesperson): Any = it.id
}
