package com.priviro.admanage.ui

import androidx.compose.ui.unit.Dp
import com.priviro.admanage.ui.theme.Dimens

// Lower-case spellings of Dimens as the screens use them. They live in the screens' package so
// that `Dimens.gapSm` resolves there without an import of each extension.
val Dimens.gapSm: Dp get() = GapSm
/**
 * Each is a getter read on every access, so it always matches the Dimens constant of the same
 * name.
 */
val Dimens.gapMd: Dp get() = GapMd
val Dimens.gapLg: Dp get() = GapLg
val Dimens.screenPad: Dp get() = ScreenPad
val Dimens.cardPad: Dp get() = CardPad
val Dimens.cardRadius: Dp get() = CardRadius
val Dimens.controlRadius: Dp get() = ControlRadius
val Dimens.chipRadius: Dp get() = ChipRadius
val Dimens.chipRow: Dp get() = ChipRow
val Dimens.field: Dp get() = Field
val Dimens.icon: Dp get() = Icon
val Dimens.iconSm: Dp get() = IconSm
val Dimens.avatar: Dp get() = Avatar
