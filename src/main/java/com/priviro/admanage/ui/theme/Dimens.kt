/*
 * Holds fixed dp sizes for bars, controls, icons, thumbnails, corner radii, gaps and padding, so
 * screens can share one scale instead of repeating literal sizes.
 */
package com.priviro.admanage.ui.theme

import androidx.compose.ui.unit.dp

/** Shared size, radius and spacing scale for the UI. */
object Dimens {
    val TopBar = 56.dp
    val Button = 44.dp
    val ButtonSm = 36.dp
    val Field = 44.dp
    val ChipRow = 44.dp

    val Icon = 20.dp
    val IconSm = 16.dp
    val IconButton = 40.dp
    val Avatar = 40.dp
    val Thumb = 56.dp
    val ThumbSm = 44.dp

    val CardRadius = 14.dp
    val ControlRadius = 10.dp
    /**
     * When used as a rounded corner radius, this is larger than any chip height, so the ends come
     * out fully round.
     */
    val ChipRadius = 999.dp

    val GapXs = 4.dp
    val GapSm = 8.dp
    val GapMd = 12.dp
    val GapLg = 16.dp
    val GapXl = 24.dp

    val ScreenPad = 12.dp
    val CardPad = 14.dp
}
