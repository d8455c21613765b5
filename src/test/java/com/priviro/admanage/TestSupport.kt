package com.priviro.admanage

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.priviro.admanage.data.Api
import com.priviro.admanage.stub.BackendStub
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Starts a fresh back-end stand-in with an admin account and points the app at it, logged out. */
fun startBackend(): BackendStub {
    val stub = BackendStub().start()
    stub.addUser("admin", "admin123", "admin", "Ada Admin")
    Api.init(ApplicationProvider.getApplicationContext<Application>())
    Api.setBaseUrl(stub.baseUrl)
    Api.clearSession()
    return stub
}

/** Runs the main looper until [cond] holds (network replies arrive on other threads). */
fun waitUntil(what: String = "condition", timeoutMs: Long = 15_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}
