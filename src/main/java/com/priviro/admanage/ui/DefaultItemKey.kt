package com.priviro.admanage.ui

// Default content type for lazy list items: always null.
object DefaultItemKey : (Any?) -> Nothing? {
    /**
     * Gives every item the same null content type, so all items are treated as one kind.
     */
    override fun invoke(ignored: Any?): Nothing? = null
}
