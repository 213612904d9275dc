/*
 * Tests the token detail screen: header and stats, the chart page loaded into a WebView, balances
 * and trades for a connected wallet, and the buy and sell form with its quotes, submission,
 * success banners and error messages. open always taps the Games tab first, so it works after Back
 * from any screen.
 */
package com.zennerix.app

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TokenDetailTest : AppTest() {
    private fun open(name: String) {
        tap("Games")
        tap(name)
        waitFor("Token Details")
    }

    /**
     * The amount field is expected to be the only text input on the screen, since onNode needs
     * exactly one match.
     */
    private fun amount(value: String) = rule.onNode(hasSetTextAction()).performTextReplacement(value)

    /**
     * Searches the view tree depth first and gives the first WebView found, or null.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    @Test
    fun showsHeaderStatsChartAndSourceAndStars() {
        open("Pixel Quest")
        listOf("PXQ", "@pixelquest_gg", "\$0.012500", "GameFi", "A co-op dungeon crawler where loot drops are on-chain items.")
            .forEach { waitFor(it) }
        tap("View Source")
        assertEquals("https://pixelquest.example", startedUri())
        tap("Toggle watchlist")
        assertEquals(listOf("PXQ"), WatchlistStore.get(prefs("watchlist")).map { it.symbol })
        scrollTo("Holders")
        listOf("\$12.50M", "\$845.0K", "18.4K").forEach { waitFor(it) }
        // Robolectric's shadow records the last URL the WebView loaded, which must be the chart
        // widget for this token's mint.
        val chart = shadowOf(webView(rule.activity.window.decorView)!!).lastLoadedUrl
        assertTrue(chart, chart.startsWith("https://birdeye.so/tv-widget/PxQst7k2Lm9VbN4cR8dYwE3hJ6gT1uA5sZ2oXq9Fpump?"))
        tap("Back")
        waitFor("Dragon Forge")
    }

    @Test
    fun showsBalancesAndRecentTradesNewestFirst() {
        connectWallet()
        open("Pixel Quest")
        scrollTo("Recent Trades")
        waitFor("2.5000 SOL")
        waitFor("1500.0000 PXQ")
        val times = rule.onAllNodes(hasText("2026-12-15", substring = true), true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text][0].text.substring(11, 16) }
        assertEquals(listOf("11:40", "10:05", "09:12"), times)
        tap("Back")
        open("Loot Realm")
        scrollTo("You'll receive")
        assertFalse(shows("Recent Trades"))
    }

    @Test
    fun quoteFollowsAmountAndQuickAmounts() {
        open("Pixel Quest")
        scrollTo("You'll receive")
        waitFor("Unavailable")
        // The default amount is 0.1 SOL, as the buy banner shows, so 1200 PXQ means 12,000 PXQ per
        // SOL.
        waitFor("1200.0000")
        amount("")
        waitFor("0.00")
        assertFalse(shows("1200.0000"))
        tap("0.5")
        // 0.5 SOL gives 0.5 × 12,000 = 6,000 PXQ.
        waitFor("6000.0000")
        amount("1.2.3")
        // Text that is not a number leaves the last quote in place.
        waitFor("6000.0000")
    }

    @Test
    fun buyWithAConnectedWalletSucceedsAndTheBannerDismisses() {
        connectWallet()
        open("Pixel Quest")
        scrollTo("You'll receive")
        waitFor("1200.0000")
        tap("Buy PXQ")
        scrollTo("Purchase Successful!")
        waitFor("Swapped 0.1 SOL for 1200.0 PXQ")
        tap("x")
        assertFalse(shows("Purchase Successful!"))
    }

    @Test
    fun sellPercentIsAShareOfTheTokenBalance() {
        connectWallet()
        open("Pixel Quest")
        scrollTo("You'll receive")
        waitFor("1500.0000 PXQ")
        tap("Sell")
        tap("50%")
        waitFor("750.0")
        // Half of 1,500 PXQ is 750, and 750 / 12,000 = 0.0625 SOL.
        waitFor("0.0625")
        tap("Sell PXQ")
        scrollTo("Sale Successful!")
        waitFor("Swapped 750.0 PXQ for 0.0625 SOL")
    }

    @Test
    fun submitWithoutAWalletConnectsItFirst() {
        open("Pixel Quest")
        scrollTo("You'll receive")
        waitFor("1200.0000")
        tap("Buy PXQ")
        scrollTo("Wallet Connected")
        assertTrue(prefs("wallet").getString("publicKey", null) != null)
        waitFor("2.5000 SOL")
    }

    @Test
    fun failedSwapsExplainInsufficientFundsAndSlippage() {
        connectWallet()
        open("Pixel Quest")
        scrollTo("You'll receive")
        amount("5")
        waitFor("60000.0000")
        tap("Buy PXQ")
        scrollTo("You don't have enough SOL to complete this purchase.")
        tap("Back")
        open("Loot Realm")
        scrollTo("You'll receive")
        amount("2")
        // 2 SOL is under the 2.5 SOL balance, so the expected failure is slippage rather than
        // funds.
        waitFor("714285.7143")
        tap("Buy LOOT")
        scrollTo("The price moved too much. Please try again.")
    }
}
