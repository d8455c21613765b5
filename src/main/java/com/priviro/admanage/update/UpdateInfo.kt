/*
 * Update offer from the server: version, absolute APK URL, notes, size label.
 */
package com.priviro.admanage.update

data class UpdateInfo(
    val version: String,
    val apkUrl: String,
    val notes: String,
    val sizeText: String
)
