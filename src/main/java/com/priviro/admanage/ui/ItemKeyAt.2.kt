package com.priviro.admanage.ui

/**
 * Looks up the key by index, so the index must be within the items list.
 */
private class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
