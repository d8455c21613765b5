/*
 * Forwards each click to the supplied artwork picker, unchanged.
 */
package com.priviro.admanage.ui

internal class PickArtworkClick(
    private val pickArtwork: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        pickArtwork()
    }
}
