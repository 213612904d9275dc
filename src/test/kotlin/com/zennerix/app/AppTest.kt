/*
 * Base class for Robolectric UI tests that launch MainActivity and drive it by what is shown on
 * screen. Its companion starts one shared BackendStandIn lazily and points zennerix.api.url at it
 * before each class. useBackend can switch to other data or to an address where the server was
 * stopped. reset restores the shared server and WalletApp.installed after every test. The helpers
 * find nodes by text or content description, wait up to 10 s for them, and read the activity's
 * prefs and started intents.
 */
package com.zennerix.app

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import backend.BackendStandIn
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import wallet.WalletApp
import java.io.File

/** MainActivity as the app starts it, against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppTest {
    companion object {
        /**
         * by lazy starts the server on first use only, so every subclass reuses the same URL.
         */
        private val backendUrl by lazy { BackendStandIn().start() }

        @JvmStatic
        @BeforeClass
        fun pointAtBackend() {
            // ApiClient reads this property on every request, so a change made here or by
            // useBackend applies from the next call on.
            System.setProperty("zennerix.api.url", backendUrl)
        }

        /** A backend with the given data file, or none (a stopped one) for null. */
        fun useBackend(data: String?) = System.setProperty("zennerix.api.url",
            if (data == null) BackendStandIn().run { start().also { stop() } } else BackendStandIn(File(data)).start())
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun reset() {
        // Undoes changes made within a test, so the next test starts from the shared server with
        // the wallet app installed.
        pointAtBackend()
        WalletApp.installed = true
    }

    /**
     * Searches the unmerged tree, so text inside a merged card or button is still matched.
     */
    private fun nodes(text: String) = rule.onAllNodes(hasText(text) or hasContentDescription(text), useUnmergedTree = true)

    fun shows(text: String) = nodes(text).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String): SemanticsNodeInteraction {
        // waitUntil throws if nothing matches within 10 s. Otherwise the first match is returned.
        rule.waitUntil(10_000) { shows(text) }
        return nodes(text).onFirst()
    }

    fun tap(text: String) {
        waitFor(text).performClick()
        // Lets the recomposition and idle work caused by the click finish before the next step.
        rule.waitForIdle()
    }

    // Waits until the list can scroll to the text, as a user scrolls down to see what came in.
    fun scrollTo(text: String) = rule.waitUntil(10_000) {
        // performScrollToNode throws while the item is missing, so each failure just becomes
        // another poll until the 10 s limit.
        runCatching {
            rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text) or hasContentDescription(text))
        }.isSuccess
    }

    fun prefs(name: String) = rule.activity.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Takes the next recorded started intent, removing it, and returns its data URI, or null when
     * none is left.
     */
    fun startedUri(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.dataString

    fun connectWallet(): String {
        tap("Me")
        tap("Connect Wallet")
        waitFor("Disconnect")
        // publicKey is read from the "wallet" prefs once Disconnect is on screen. The !! throws if
        // no key was saved there.
        return prefs("wallet").getString("publicKey", null)!!
    }
}
