/*
 * Maps a customer to its id, typed Any as lazy-list item keys are.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.Customer

internal object CustomerIdSelector : (Customer) -> Any {
    override fun invoke(it: Customer) = it.id
}
