/*
 * Checks the server for a newer app version and, with the user's consent, downloads and installs
 * it. check allows one unforced check per six hours through a stored timestamp, runs fetch on a
 * background thread, then on the UI thread shows either a dialog or an optional toast. Accepting
 * the dialog calls download, which first requires the install-unknown-apps permission, enqueues a
 * DownloadManager request and registers a one-shot receiver. That receiver installs the APK
 * through FileOpener or opens the URL in a browser.
 */
package com.priviro.admanage.update

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.widget.Toast
import com.priviro.admanage.BuildConfig
import com.priviro.admanage.R
import com.priviro.admanage.data.Api
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * يفحص السيرفر بحد أقصى مرة كل 6 ساعات (إلا مع force)،
 * ولا يحمّل إلا بموافقة المستخدم.
 */
object UpdateManager {

    private const val PREFS = "admanage_update"
    private const val KEY_LAST = "last_check"
    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
     */
    private const val MIN_INTERVAL = 6L * 60 * 60 * 1000        // 6 ساعات

    /**
     * يفحص التحديث مرة واحدة على الأكثر خلال MIN_INTERVAL (إلا لو force=true).
     * @param force true ينفذ الفحص فوراً بدون اعتبار MIN_INTERVAL.
     * @param toastIfNone يُظهر رسالة "محدثة" لو مفيش تحديث.
     */
    fun check(activity: Activity, force: Boolean = false, toastIfNone: Boolean = false) {
        if (!force) {
            val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val last = prefs.getLong(KEY_LAST, 0L)
            // With no stored timestamp last is 0, so the first unforced check proceeds.
            if (System.currentTimeMillis() - last < MIN_INTERVAL) return
        }
        // The timestamp is written before the network call, so a failed or empty check still
        // postpones the next unforced check for six hours.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putLong(KEY_LAST, System.currentTimeMillis()).apply()

        Thread {
            val result = runCatching { fetch(activity) }
            val info = result.getOrNull()
            // Network and JSON errors are held in result, so the toast shows the error string for
            // a failure and the up-to-date string for a successful null.
            activity.runOnUiThread {
                if (info != null) showDialog(activity, info)
                else if (toastIfNone) Toast.makeText(activity, activity.getString(if (result.isFailure) R.string.error else R.string.up_to_date), Toast.LENGTH_SHORT).show()
            }
        }.start()
    }

    private fun fetch(ctx: Context): UpdateInfo? {
        // The installed versionName and versionCode go out as query parameters; trimming the base
        // URL's trailing slash avoids a doubled slash before /api.
        val url = Api.getBaseUrl().trimEnd('/') +
                "/api/app_update/check_update.php?v=${BuildConfig.VERSION_NAME}&code=${BuildConfig.VERSION_CODE}"
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(25, TimeUnit.SECONDS).build()
        val req = Request.Builder().url(url)
            .header("Accept", "application/json")
            .get().build()
        // use closes the response on every exit path, including the early null returns.
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return null
            // Null here means "no update", as it does for a non-2xx status, a false or absent
            // success or has_update flag, or a remote version that is not newer.
            val body = resp.body?.string() ?: return null
            // A non-JSON body throws here, and check's runCatching reports it as a failure.
            val json = JSONObject(body)
            if (!json.optBoolean("success", false)) return null
            if (!json.optBoolean("has_update", false)) return null

            // apk_url ممكن يرجع نسبي — لازم نبنيه كامل
            val remoteVer = json.optString("version", "")
            // The has_update flag is not enough on its own; the version string is also compared
            // locally.
            if (remoteVer.isBlank() || !isNewer(remoteVer, BuildConfig.VERSION_NAME)) return null
            var apk = json.optString("apk_url", "")
            if (apk.isBlank()) return null
            if (!apk.startsWith("http://") && !apk.startsWith("https://")) {
                // Relative links are resolved against the base URL: base B with apk "files/a.apk"
                // or "/files/a.apk" both give B/files/a.apk.
                apk = Api.getBaseUrl().trimEnd('/') + (if (apk.startsWith("/")) apk else "/$apk")
            }
            return UpdateInfo(
                version = remoteVer,
                apkUrl = apk,
                notes = json.optString("notes", ""),
                sizeText = json.optString("size_text", "")
            )
        }
    }

    /**
     * Keeps only the digits of each dot-separated part, uses 0 for parts with none, and pads to at
     * least three entries: "1.2" gives [1, 2, 0] and "2.0-beta" gives [2, 0, 0].
     */
    private fun parts(v: String): List<Int> =
        v.split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
            .let { val l = it.toMutableList(); while (l.size < 3) l.add(0); l }

    /**
     * Compares the first three components from left to right and decides at the first difference,
     * so isNewer("1.10.0", "1.9.5") is true because 10 > 9. Equal versions give false, and a
     * fourth component is never looked at.
     */
    private fun isNewer(remote: String, current: String): Boolean {
        val r = parts(remote); val c = parts(current)
        for (i in 0..2) if (r[i] != c[i]) return r[i] > c[i]
        return false
    }

    private fun showDialog(activity: Activity, info: UpdateInfo) {
        // The result arrives from a background thread, so the activity may already be closing; no
        // dialog is shown in that case.
        if (activity.isFinishing || activity.isDestroyed) return
        // The size label, when present, is wrapped in parentheses and passed as the second format
        // argument of update_message; notes are appended after a blank line.
        val size = if (info.sizeText.isBlank()) "" else " (${info.sizeText})"
        val message = activity.getString(R.string.update_message, info.version, size) +
                if (info.notes.isNotBlank()) "\n\n${info.notes}" else ""
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.update_available_title))
            .setMessage(message)
            .setPositiveButton(activity.getString(R.string.update_now)) { d, _ ->
                d.dismiss(); download(activity, info)
            }
            .setNegativeButton(activity.getString(R.string.update_later), null)
            .show()
    }

    private fun download(activity: Activity, info: UpdateInfo) {
        // التثبيت يحتاج إذن تثبيت من المصادر غير المعروفة لكل تطبيق
        if (!activity.packageManager.canRequestPackageInstalls()) {
            Toast.makeText(activity, activity.getString(R.string.update_permission_needed), Toast.LENGTH_LONG).show()
            // نفتح إعدادات الإذن الخاصة بالتطبيق مباشرة (مش قائمة عامة)،
            // ومش هنحمّل الـ APK إلا بعد ما المستخدم يدّي الإذن.
            val opened = runCatching {
                activity.startActivity(Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:${activity.packageName}")
                ))
            }
            // If the per-app screen cannot be opened, general Settings is shown instead. Either
            // way nothing is downloaded, and after granting, the user has to reach the dialog
            // again through a new check.
            if (opened.isFailure) {
                activity.startActivity(Intent(Settings.ACTION_SETTINGS))
            }
            return
        }

        // Prefers the app-specific external Downloads directory and falls back to an internal
        // Download folder when external storage is unavailable.
        val downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: File(activity.filesDir, "Download").also { it.mkdirs() }

        // امسح أي ملف APK قديم قبل ما ننزّل الجديد
        downloads.listFiles()?.forEach { if (it.name.endsWith(".apk")) it.delete() }

        // The receiver rebuilds the same path from downloads and apkName to find the finished
        // file.
        val apkName = "creative-media-${info.version}.apk"
        val request = DownloadManager.Request(Uri.parse(info.apkUrl))
            .setTitle("Creative Media ${info.version}")
            .setDescription(activity.getString(R.string.update_downloading))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setMimeType(FileOpener.MIME_APK)
            .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, apkName)
        request.addRequestHeader("User-Agent", "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36")

        val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // A throwing enqueue becomes -1 so that the check below sends the user to the browser.
        val taskId = runCatching { dm.enqueue(request) }.getOrElse { -1L }

        // لو الـ DownloadManager رفض الطلب (شكل URL غريب مثلاً) → افتح المتصفح مباشرة
        if (taskId < 0) {
            openInBrowser(activity, info.apkUrl)
            return
        }

        // The receiver captures taskId, downloads and apkName. Being registered on the application
        // context, it outlives the activity until its own completion event arrives.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent?) {
                if (intent == null) return
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                // DOWNLOAD_COMPLETE is broadcast for every download, so events for other IDs are
                // ignored and the receiver stays registered.
                if (id != taskId) return
                // Unregistering on the first matching event makes the receiver one-shot;
                // runCatching absorbs the exception a repeated unregister would raise.
                runCatching { ctx.unregisterReceiver(this) }

                // Completion is also broadcast for failed downloads; then the file is absent or
                // invalid, and the browser fallback runs.
                val file = File(downloads, apkName)
                // تحقق إن الملف فعلاً APK حقيقي (أول بايتين "PK")، مش صفحة خطأ HTML
                if (file.exists() && file.length() > 0 && isZipPackage(file)) {
                    install(ctx, file)
                } else {
                    // التحميل خلص لكن الملف تالف/مش APK → افتحه في المتصفح بدل ما نسيب المستخدم في العمى
                    openInBrowser(ctx, info.apkUrl)
                }
            }
        }
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // Android 13 added the export flags for dynamic receivers; EXPORTED lets the broadcast
        // from the system download service reach this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            activity.applicationContext.registerReceiver(receiver, filter)
        }
        Toast.makeText(activity, activity.getString(R.string.update_downloading), Toast.LENGTH_SHORT).show()
    }

    /** ملف APK الصحيح بيبدأ بـ magic bytes ZIP "PK". لو مش كده يبقى تحميل فاشل. */
    private fun isZipPackage(file: File): Boolean = runCatching {
        val magic = ByteArray(2)
        // read returns the count of bytes actually read, so a file shorter than two bytes fails
        // the check; any I/O error yields false.
        val read = file.inputStream().use { it.read(magic) }
        read == 2 && magic[0] == 0x50.toByte() && magic[1] == 0x4B.toByte()
    }.getOrDefault(false)

    private fun install(ctx: Context, file: File) {
        // Installing means a VIEW intent with the APK MIME type, which the package installer
        // handles; FileOpener's Boolean result is not used here.
        FileOpener.open(ctx, file, FileOpener.MIME_APK)
    }

    private fun openInBrowser(ctx: Context, url: String) {
        // Any failure to start an activity is discarded, and nothing is shown to the user.
        runCatching {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
