/*
 * Stores per-user JSON text as files under filesDir/cache, named by user prefix plus key; init
 * must run first, since dir is lateinit.
 */
package com.priviro.admanage.data

import android.app.Application
import java.io.File

/**
 * 本地缓存：文件存 filesDir/cache/，读写失败时静默忽略。
 */
object CacheStore {
    private lateinit var dir: File
    /** 文件名前缀 u{uid}_：每用户独立命名空间 */
    private var prefix: String = "u0_"

    fun init(app: Application) {
        dir = File(app.filesDir, "cache").apply { mkdirs() }
    }

    /** 绑定当前用户，切换缓存文件名前缀 */
    fun bindUser(userId: Int) { prefix = "u${userId}_" }

    /** 按缓存 key 取文件 */
    private fun file(key: String) = File(dir, "${prefix}${key}.json")

    /** 写入缓存 */
    fun write(key: String, text: String) {
        runCatching { file(key).writeText(text) }
    }

    /** 读取缓存，无则 null */
    fun read(key: String): String? = runCatching {
        val f = file(key)
        // Empty files count as missing, so read returns null for them.
        if (f.exists() && f.length() > 0) f.readText() else null
    }.getOrNull()

    /** 清除当前用户的缓存文件 */
    fun clear() {
        // Only files with the current prefix are removed, so bind the right user before clearing.
        runCatching { dir.listFiles()?.forEach { if (it.name.startsWith(prefix)) it.delete() } }
    }
}
