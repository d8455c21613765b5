package com.priviro.admanage.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.priviro.admanage.ui.theme.neutral

// Status text falls back to the raw key when it isn't a known status;
// status color falls back to the neutral theme color.
val MATERIALS = listOf("喷绘", "写真", "LED", "三面翻", "其他")
/**
 * An unknown billboard status key is shown as the raw key instead of failing; the same fallback
 * applies to the contract and payment helpers below.
 */
@Composable
fun bbStatusText(key: String): String = BBStatus.of(key)?.res?.let { stringResource(it) } ?: key
/**
 * An unknown key gets the neutral theme color, so a new status is still drawn until it is added to
 * BBStatus.
 */
@Composable
fun bbStatusColor(key: String): Color = BBStatus.of(key)?.color ?: neutral
@Composable
fun ctStatusText(key: String): String = CTStatus.of(key)?.res?.let { stringResource(it) } ?: key
@Composable
fun ctStatusColor(key: String): Color = CTStatus.of(key)?.color ?: neutral
@Composable
fun payStatusText(key: String): String = PayStatus.of(key)?.res?.let { stringResource(it) } ?: key
@Composable
fun payStatusColor(key: String): Color = PayStatus.of(key)?.color ?: neutral
