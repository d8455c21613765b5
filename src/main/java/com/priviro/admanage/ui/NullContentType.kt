package com.priviro.admanage.ui

import com.priviro.admanage.data.AppUser

// Default content type for user list items: none.
internal object NullContentType : (AppUser) -> Nothing? {
    /**
     * Returning null for every user puts all list items in one shared content type.
     */
    override fun invoke(item: AppUser) = null
}
