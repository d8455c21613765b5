package com.priviro.admanage.ui.theme

// Lower-case spellings of the palette in Theme.kt, as the screens import them. A separate file
// keeps their JVM getters apart from Theme.kt's (getSlate and the like).
val sky50 = Sky50
/**
 * Each value is read from Theme.kt once, when this file's class loads, and kept as a field.
 */
val sky100 = Sky100
val sky600 = Sky600
val sky700 = Sky700
val sky900 = Sky900
val ink = Ink
val slate = Slate
val muted = Muted
val line = Line
val success = Success
val successBg = SuccessBg
val danger = Danger
val dangerBg = DangerBg
val warning = Warning
val warningBg = WarningBg
val warningFg = WarningFg
val info = Info
val neutral = Neutral
val income = Income
val expense = Expense
val surfaceCard = SurfaceCard
