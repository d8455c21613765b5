/*
 * Checks the app shell against a fresh backend. It covers the login screen when no session exists,
 * the dashboard and bottom bar after an admin login, and failed logins that keep the user on the
 * login form. It also covers logging out from the More tab through a confirmation dialog.
 */
package com.priviro.admanage.ui

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.priviro.admanage.BackendRule
import com.priviro.admanage.MainActivity
import com.priviro.admanage.R
import com.priviro.admanage.langCookie
import com.priviro.admanage.logIn
import com.priviro.admanage.shows
import com.priviro.admanage.tab
import com.priviro.admanage.text
import com.priviro.admanage.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    @Test
    fun loginScreenShowsWithoutSessionThenAdminSeesDashboardAndBar() {
        compose.waitForText(text(R.string.login_title))
        compose.logIn()
        // A fresh backend has no billboards, so the free-billboard stat is formatted with 0.
        compose.waitForText(text(R.string.stat_billboards_free, 0))
        listOf(R.string.nav_dashboard, R.string.nav_billboards, R.string.nav_availability, R.string.nav_contracts, R.string.more)
            .forEach { compose.tab(it).assertExists() }
    }

    @Test
    fun badLoginsShowWhyAndStayOnLogin() {
        // An empty password is expected to show the generic error text. The wrong password below
        // shows the backend's own message verbatim.
        compose.logIn(password = "")
        compose.waitForText(text(R.string.error))
        compose.logIn(password = "wrong")
        compose.waitForText("Invalid username or password")
        assertTrue(compose.shows(text(R.string.login_submit)))
        assertFalse(compose.shows(text(R.string.more)))
    }

    @Test
    fun logoutFromMoreAsksThenReturnsToLogin() {
        compose.logIn()
        compose.waitForText(text(R.string.more))
        compose.tab(R.string.more).performClick()
        compose.onNodeWithText(text(R.string.logout)).performClick()
        compose.waitForText(text(R.string.logout_confirm))
        // Limited to the dialog because the More screen's own logout entry has the same text.
        compose.onNode(hasText(text(R.string.logout)) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        compose.waitForText(text(R.string.login_submit))
        // After logout, the language cookie is expected to read en.
        assertEquals("en", langCookie())
    }
}
