package com.priviro.admanage.ui

/** Default item key: no explicit key for any item. */
object NoItemKey : Function1<Any, Nothing?> {
    /**
     * Returns null for every index, so no item gets an explicit key.
     */
    override fun invoke(index: Any): Nothing? = null
}
