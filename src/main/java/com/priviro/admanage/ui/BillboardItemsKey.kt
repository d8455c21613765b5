/*
 * Adapts a per-billboard key function to the index-based key form that lazy lists take.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.Billboard

class BillboardItemsKey(
    private val key: (Billboard) -> Any,
    private val items: List<Billboard>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }

}
