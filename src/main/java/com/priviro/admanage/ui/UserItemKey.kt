package com.priviro.admanage.ui

import com.priviro.admanage.data.AppUser

// Maps a list index to the key of the user at that position.
internal class UserItemKey(
    private val key: (AppUser) -> Any,
    private val items: List<AppUser>
) : (Int) -> Any {

    /**
     * Throws IndexOutOfBoundsException when index falls outside items.
     */
    override fun invoke(index: Int): Any {
        // key must return a non-null value; duplicate keys across users are not checked here.
        return key(items[index])
    }
}
