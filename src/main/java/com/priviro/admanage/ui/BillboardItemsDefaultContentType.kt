package com.priviro.admanage.ui

import com.priviro.admanage.data.Billboard

/**
 * Gives every billboard a null content type, so rows have no type distinction.
 */
val BillboardItemsDefaultContentType: (Billboard) -> Any? = { null }
