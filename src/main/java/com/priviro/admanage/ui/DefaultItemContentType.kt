/*
 * Returns null for every item, so all items share one content type.
 */
package com.priviro.admanage.ui

private object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
