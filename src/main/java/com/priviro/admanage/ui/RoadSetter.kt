/*
 * Writes each incoming string into the road state, replacing the earlier value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class RoadSetter(private val road: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { road.value = it }
}
