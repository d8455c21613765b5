/*
 * Reads the cached text stored under a key through CacheStore; the result may be null.
 */
package com.priviro.admanage.data

suspend fun readCache(key: String): String? = CacheStore.read(key)
