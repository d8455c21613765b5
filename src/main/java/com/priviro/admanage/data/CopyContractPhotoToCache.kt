/*
 * Contract photo alias of copyToCache, yielding the pair uploadContractPhoto accepts, or null.
 */
package com.priviro.admanage.data

import android.net.Uri

import java.io.File

internal fun AppViewModel.copyContractPhotoToCache(uri: Uri): Pair<File, String>? = copyToCache(uri)
