/*
 * Holds fixed composable content as lambda values in nested objects, grouped by screen, so each
 * lambda is built once when its object is first accessed and the same instance is passed on every
 * recomposition. The RowScope lambdas can only run inside a row scope, such as a button's content
 * slot. The LazyItemScope lambdas can only run as lazy list items. None read parameters or state,
 * so their output depends only on string resources, theme values and fixed sizes.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priviro.admanage.R
import com.priviro.admanage.ui.theme.Neutral
import com.priviro.admanage.ui.theme.Sky100
import com.priviro.admanage.ui.theme.Sky600

object ComposableSingletons {
  object ImagePickerKt {
    internal val okButtonLabel: @Composable RowScope.() -> Unit = {
          Text(
            text = stringResource(
              R.string.ok,
            ),
          )
      }

    /**
     * Sets weight and size directly instead of taking a typography style, so theme changes to text
     * styles do not reach this title.
     */
    internal val photoPickTitle: @Composable () -> Unit = {
          Text(
            text = stringResource(
              R.string.photo_pick_title,
            ),
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp,
          )
      }
  }

  object LoginScreenKt {
    /**
     * Takes its typography from the theme but overrides the color with the fixed Neutral value.
     */
    internal val advancedToggleLabel: @Composable RowScope.() -> Unit = {
          Text(
            text = stringResource(
              R.string.login_advanced,
            ),
            style = MaterialTheme.typography.labelMedium,
            color = Neutral,
          )
      }
  }

  object PaymentsScreenKt {
    /**
     * The chip colors are fixed palette values, Sky100 and Sky600, not taken from the theme.
     */
    internal val paymentDetailsTag: @Composable RowScope.() -> Unit = {
          TagChip(
              text = stringResource(
              R.string.pay_details,
            ),
              color = Sky100,
              contentColor = Sky600,
            )
      }

    /**
     * The 12 dp gap is emitted as a list item, so it scrolls with the list's content.
     */
    internal val paymentListFooter: @Composable LazyItemScope.() -> Unit = {
          Spacer(
              modifier = Modifier.height(
              12.dp,
            ),
            )
      }
  }

  object PeopleScreensKt {
    /**
     * Same shape as the payments footer, but 16 dp tall.
     */
    internal val customersListFooter: @Composable LazyItemScope.() -> Unit = {
          Spacer(
              modifier = Modifier.height(
              16.dp,
            ),
            )
      }

    /**
     * The body matches customersListFooter, but it is a separate instance, so changing one spacing leaves the
     * other unchanged.
     */
    internal val salespersonsListFooter: @Composable LazyItemScope.() -> Unit = {
          Spacer(
              modifier = Modifier.height(
              16.dp,
            ),
            )
      }
  }
}
