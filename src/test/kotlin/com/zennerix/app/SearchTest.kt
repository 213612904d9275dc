/*
 * Exercises the Search tab: submitting a query, the result list, its empty and error states, and
 * an older search that answers after a newer one. Every test goes through search. That helper
 * opens the tab only when its placeholder is not already shown, so it can be called more than once
 * in a test.
 */
package com.zennerix.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.sun.net.httpserver.HttpServer
import org.junit.Test
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class SearchTest : AppTest() {
    private fun search(query: String) {
        if (!shows("Search tokens by name, symbol, or mint")) tap("Search")
        rule.onNode(hasSetTextAction()).performTextReplacement(query)
        // Both the bottom tab and the submit button read Search; excluding nodes that have a
        // Selected property leaves only the button, because the tabs carry that property.
        val button = hasText("Search") and hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Selected)
        rule.onNode(button).performClick()
        rule.waitForIdle()
    }

    @Test
    fun queryListsMatchesWithCountStarsAndOpens() {
        // Mixed case checks that matching ignores case.
        search("dRaGoN")
        waitFor("Tokens (1)")
        assertTrue(shows("MC \$84.00M"))
        rule.onNode(hasContentDescription("Add to watchlist")).performClick()
        assertEquals(listOf("FORGE"), WatchlistStore.get(prefs("watchlist")).map { it.symbol })
        tap("Dragon Forge")
        waitFor("Token Details")
    }

    @Test
    fun blankQuerySendsNothingAndAFailedSearchRetries() {
        useBackend(null)
        // With no backend any request would fail and show Retry, so its absence shows that a blank
        // query sends nothing.
        search("   ")
        assertTrue(shows("Look up any Solana token by symbol, name, or mint address."))
        assertFalse(shows("Retry"))
        search("forge")
        waitFor("Retry")
        pointAtBackend()
        tap("Retry")
        waitFor("Tokens (1)")
    }

    @Test
    fun aNewSearchReplacesOneStillRunning() {
        val backend = System.getProperty("zennerix.api.url")
        val slowAnswered = CountDownLatch(1)
        // Forwards to the backend, answering "forge" a second late and the rest at once.
        val slow = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Handlers run on a pool, so the sleeping forge request does not hold up the pixel
            // one.
            executor = Executors.newCachedThreadPool()
            createContext("/") { exchange ->
                val late = "forge" in exchange.requestURI.rawQuery.orEmpty()
                if (late) Thread.sleep(1_000)
                val body = URL(backend + exchange.requestURI).readBytes()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
                if (late) slowAnswered.countDown()
            }
            start()
        }
        // Later requests are expected to read this property and so pass through the proxy.
        System.setProperty("zennerix.api.url", "http://${slow.address.hostString}:${slow.address.port}")
        search("forge")
        search("pixel")
        waitFor("Pixel Quest")
        slowAnswered.await(10, TimeUnit.SECONDS)
        // The extra wait gives the app time to receive the late forge answer before the test
        // checks that it was dropped rather than shown.
        Thread.sleep(300)
        rule.waitForIdle()
        assertFalse(shows("Dragon Forge"))
        assertTrue(shows("Pixel Quest"))
        slow.stop(0)
    }

    @Test
    fun queryWithoutMatchShowsNoTokensFound() {
        search("zzz")
        waitFor("No tokens found")
    }
}
