package com.priviro.admanage.ui

// Maps a list index to the content type of the item at that position.
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must lie within items; the lookup reads the list each call.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
