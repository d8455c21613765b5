/*
 * Returns a payment item's id, for use as a per-item key.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.PaymentItem

internal object PaymentItemIdKey : (PaymentItem) -> Any {
    override fun invoke(item: PaymentItem): Any = item.id
}
