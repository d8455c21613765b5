/*
 * Reads the cached text for a key from CacheStore on Dispatchers.IO, returning its nullable
 * result.
 */
package com.priviro.admanage.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun cacheRead(key: String): String? = withContext(Dispatchers.IO) { CacheStore.read(key) }
