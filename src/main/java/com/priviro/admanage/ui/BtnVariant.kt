/*
 * Lists the five styles a button can be drawn in.
 */
package com.priviro.admanage.ui

enum class BtnVariant { Filled, Tonal, Outlined, Danger, Text }
