/*
 * Pairs each payment status key with its label resource and theme color, from unpaid in danger to
 * paid in success.
 */
package com.priviro.admanage.ui

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import com.priviro.admanage.R
import com.priviro.admanage.ui.theme.danger
import com.priviro.admanage.ui.theme.success
import com.priviro.admanage.ui.theme.warning

enum class PayStatus(val key: String, @StringRes val res: Int, val color: Color) {
    UNPAID("unpaid", R.string.status_unpaid, danger),
    PARTIAL("partial", R.string.status_partial, warning),
    PAID("paid", R.string.status_paid, success);
    /**
     * Matches keys exactly, so "partial" gives PARTIAL and any other key yields null.
     */
    companion object { fun of(key: String): PayStatus? = values().firstOrNull { it.key == key } }
}
