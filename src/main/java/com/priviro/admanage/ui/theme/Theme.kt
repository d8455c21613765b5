/*
 * Defines the app's colors and text styles and wraps screens in a Material 3 theme built from
 * them. Named colors come first, then the typography and a light color scheme map them to Material
 * roles. AppTheme hands both to MaterialTheme, and content reads them through
 * MaterialTheme.colorScheme and MaterialTheme.typography.
 */
package com.priviro.admanage.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Sky accent palette, slate text tones and semantic status colors.
val Sky900 = Color(0xFF075985)
val Sky700 = Color(0xFF0284C7)
val Sky600 = Color(0xFF0EA5E9)
val Sky500 = Color(0xFF38BDF8)
val Sky100 = Color(0xFFE0F2FE)
val Sky50 = Color(0xFFF0F9FF)

val Ink = Color(0xFF0F172A)
val Slate = Color(0xFF475569)
val Muted = Color(0xFF94A3B8)
val Line = Color(0xFFE2E8F0)

val Success = Color(0xFF16A34A)
val SuccessBg = Color(0xFFDCFCE7)
val Danger = Color(0xFFDC2626)
val DangerBg = Color(0xFFFEE2E2)
val Warning = Color(0xFFF59E0B)
val WarningBg = Color(0xFFFEF3C7)
val WarningFg = Color(0xFF92400E)
/**
 * Info reuses Sky600, the same color as the scheme's primary, so info states match the main
 * accent.
 */
val Info = Sky600
val InfoBg = Sky100
val Neutral = Color(0xFF64748B)
val NeutralBg = Color(0xFFF1F5F9)

/**
 * Income, Expense and Warn are aliases, so changing Success, Danger or Warning also changes them.
 */
val Income = Success
val Expense = Danger
val Warn = Warning

val SurfaceCard = Color.White
/**
 * ScreenBg equals the scheme's background color, Sky50.
 */
val ScreenBg = Sky50

/**
 * Each listed slot gets a style with only a size and sometimes a weight, so it loses Material's
 * default line height and letter spacing. Slots that are not listed, such as the display and
 * headline styles, keep the library defaults.
 */
val AppTypography: Typography =
    Typography(
        titleLarge = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold),
        titleMedium = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
        titleSmall = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold),
        bodyLarge = TextStyle(fontSize = 15.sp),
        bodyMedium = TextStyle(fontSize = 14.sp),
        bodySmall = TextStyle(fontSize = 13.sp),
        labelLarge = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
        labelMedium = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium),
        labelSmall = TextStyle(fontSize = 11.sp),
    )

/**
 * Roles not passed here keep lightColorScheme's defaults. The outline and onErrorContainer colors
 * are literals that are not in the named palette above.
 */
private val LightColors: ColorScheme =
    lightColorScheme(
        primary = Sky600,
        onPrimary = Color.White,
        primaryContainer = Sky100,
        onPrimaryContainer = Sky900,
        secondary = Sky700,
        onSecondary = Color.White,
        secondaryContainer = Sky100,
        onSecondaryContainer = Sky900,
        tertiary = Sky500,
        background = Sky50,
        onBackground = Ink,
        surface = SurfaceCard,
        onSurface = Ink,
        surfaceVariant = Sky50,
        onSurfaceVariant = Slate,
        error = Danger,
        onError = Color.White,
        errorContainer = DangerBg,
        onErrorContainer = Color(0xFF7F1D1D),
        outline = Color(0xFFCBD5E1),
        outlineVariant = Line,
    )

/**
 * Always applies the light scheme. Nothing here reads the system dark mode setting.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = LightColors,
        typography = AppTypography,
        content = content,
    )
}
