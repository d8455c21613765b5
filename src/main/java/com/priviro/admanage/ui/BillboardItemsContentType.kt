package com.priviro.admanage.ui

import com.priviro.admanage.data.Billboard

/**
 * Adapts a per-billboard content type function to the index-based form that lazy lists take.
 */
class BillboardItemsContentType(
    private val contentType: (Billboard) -> Any?,
    private val items: List<Billboard>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
