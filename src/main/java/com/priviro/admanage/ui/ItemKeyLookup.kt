package com.priviro.admanage.ui

/** Resolves the key of the item at a given list index. */
class ItemKeyLookup(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    /**
     * Throws if index is outside items; the key function itself must not return null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
