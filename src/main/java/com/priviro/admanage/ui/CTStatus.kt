/*
 * Pairs each status key string with a display string resource and a theme color, and looks
 * statuses up by key.
 */
package com.priviro.admanage.ui

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import com.priviro.admanage.R
import com.priviro.admanage.ui.theme.danger
import com.priviro.admanage.ui.theme.neutral
import com.priviro.admanage.ui.theme.success
import com.priviro.admanage.ui.theme.warning

enum class CTStatus(val key: String, @StringRes val res: Int, val color: Color) {
    PENDING("pending", R.string.status_pending, warning),
    ACTIVE("active", R.string.status_active, success),
    COMPLETED("completed", R.string.status_completed, neutral),
    CANCELLED("cancelled", R.string.status_cancelled, danger);
    /**
     * Returns null for an unknown key; matching is exact and case-sensitive, so "Active" finds
     * nothing.
     */
    companion object { fun of(key: String): CTStatus? = values().firstOrNull { it.key == key } }
}
