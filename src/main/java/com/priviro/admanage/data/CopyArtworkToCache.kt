/*
 * Artwork alias of copyToCache, yielding the file-and-string pair uploadArtwork accepts, or null.
 */
package com.priviro.admanage.data

import android.net.Uri

import java.io.File

internal fun AppViewModel.copyArtworkToCache(uri: Uri): Pair<File, String>? = copyToCache(uri)
