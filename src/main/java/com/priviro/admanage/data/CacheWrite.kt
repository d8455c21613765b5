/*
 * Writes text under a key to CacheStore, running the call on Dispatchers.IO.
 */
package com.priviro.admanage.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun cacheWrite(key: String, text: String) = withContext(Dispatchers.IO) { CacheStore.write(key, text) }
