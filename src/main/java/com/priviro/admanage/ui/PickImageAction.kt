package com.priviro.admanage.ui

import kotlin.jvm.functions.Function0

/**
 * Wraps the image picker so it can be passed where a Function0 is expected.
 */
private class PickImageAction(private val pickImage: () -> Unit) : Function0<Unit> {
    override fun invoke() = pickImage()
}
