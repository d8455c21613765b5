/*
 * Opens a downloaded file in another app by turning it into a content URI from this app's
 * FileProvider, granting read access to each activity that can view it, and starting a new-task
 * VIEW intent. openUrl hands a link to whatever app handles it, and both methods return false
 * instead of throwing.
 */
package com.priviro.admanage.update

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** فتح ملفات تم تنزيلها داخل التطبيق عبر FileProvider. */
object FileOpener {

    const val MIME_PDF = "application/pdf"
    const val MIME_APK = "application/vnd.android.package-archive"

    fun open(ctx: Context, file: File, mime: String): Boolean {
        // Missing or zero-length files are rejected before any URI is built.
        if (!file.exists() || file.length() == 0L) return false
        val uri = runCatching {
            // The authority must match the provider declared as packageName plus ".fileprovider";
            // a file outside its configured paths throws here and the method returns false.
            FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", file)
        }.getOrNull() ?: return false

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mime)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // NEW_TASK lets a non-Activity context, such as the download receiver's, start the
            // viewer.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // منح الصلاحية لأي تطبيق قادر على الفتح
        val pm = ctx.packageManager
        val matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        matches.forEach { r ->
            ctx.grantUriPermission(r.activityInfo.packageName, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return runCatching { ctx.startActivity(intent); true }.getOrElse { false }
    }

    fun openUrl(ctx: Context, url: String): Boolean =
        runCatching {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); true
        }.getOrElse { false }
}
