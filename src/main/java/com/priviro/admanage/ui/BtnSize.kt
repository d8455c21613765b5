/*
 * Lists the two size options, Md and Sm, for buttons.
 */
package com.priviro.admanage.ui

enum class BtnSize { Md, Sm }
