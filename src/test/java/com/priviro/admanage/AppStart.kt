package com.priviro.admanage

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (`mvn -B test -Dtest=AppStart`): the back-end stand-in with an admin account,
 * MainActivity in Robolectric, a login through the login screen, then the text the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * outerRule starts the backend before the activity launches and stops it after, so the app
     * never runs without a server.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    @Test
    fun start() {
        println("back end stand-in at ${backend.stub.baseUrl}, logging in as admin / admin123")
        compose.logIn()
        // The free-billboard count of zero shows that the dashboard loaded after login.
        compose.waitForText(text(R.string.stat_billboards_free, 0))
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.map { it.text }
        println("The screen shows:\n" + texts.joinToString("\n") { "  $it" })
    }
}
