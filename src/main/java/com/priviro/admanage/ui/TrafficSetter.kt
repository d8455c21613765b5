/*
 * Copies each incoming string into the traffic state, replacing what it held before.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class TrafficSetter(private val traffic: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { traffic.value = it }
}
