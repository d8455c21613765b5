package com.priviro.admanage.ui

/**
 * Looks up the content type by index, so the index must be within the items list.
 */
private class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
