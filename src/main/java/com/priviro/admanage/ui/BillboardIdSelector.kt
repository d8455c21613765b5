/*
 * Key selector that returns a billboard's id, which serves as each list row's key.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.Billboard

internal val BillboardIdSelector: (Billboard) -> Any = { it.id }
