/*
 * Stores each incoming string in the city state, overwriting what was there.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CitySetter(private val city: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { city.value = it }
}
