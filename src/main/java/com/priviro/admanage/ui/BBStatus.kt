package com.priviro.admanage.ui

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import com.priviro.admanage.R
import com.priviro.admanage.ui.theme.info
import com.priviro.admanage.ui.theme.neutral
import com.priviro.admanage.ui.theme.slate
import com.priviro.admanage.ui.theme.success
import com.priviro.admanage.ui.theme.warning

/**
 * Status values. `key` is the stored value, the label is `res` resolved via `strings.xml`, and
 * `color` is a theme color.
 */
enum class BBStatus(val key: String, @StringRes val res: Int, val color: Color) {
  /**
   * Keys are stored values, so renaming one stops of() from finding records saved under the old
   * key.
   */
  AVAILABLE("available", R.string.status_available, success),
  OCCUPIED("occupied", R.string.status_occupied, info),
  RESERVED("reserved", R.string.status_reserved, warning),
  MAINTENANCE("maintenance", R.string.status_maintenance, neutral),
  DISABLED("disabled", R.string.status_disabled, slate);

  companion object {
    /**
     * Returns null for a key no entry has, such as "Available", since the match is exact and
     * case-sensitive.
     */
    fun of(key: String): BBStatus? = entries.firstOrNull { it.key == key }
  }
}
