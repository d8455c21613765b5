package com.priviro.admanage.ui

import com.priviro.admanage.data.AppUser

// Maps a list index to the content type of the user at that position.
internal class UserItemContentType(
    private val contentType: (AppUser) -> Any?,
    private val items: List<AppUser>
) : (Int) -> Any? {

    /**
     * A null from contentType is passed on unchanged.
     */
    override fun invoke(index: Int): Any? {
        // An index beyond items throws IndexOutOfBoundsException.
        return contentType(items[index])
    }
}
