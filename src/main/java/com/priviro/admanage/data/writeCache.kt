/*
 * Writes text under a key through CacheStore, the counterpart of readCache, which reads by key
 * through the same store.
 */
package com.priviro.admanage.data

suspend fun writeCache(key: String, text: String) = CacheStore.write(key, text)
