/*
 * Drives the Games, Trending and Watchlist screens through Compose test matchers and checks them
 * against five fixed token names. shownNames reads the on-screen order of those names, and star
 * taps a star by its position in layout order. Each assertion therefore depends on how the rows
 * are laid out. Watchlist contents are also read straight from WatchlistStore, which keeps what is
 * stored apart from what is drawn.
 */
package com.zennerix.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class FeedTest : AppTest() {
    private val names = listOf("Pixel Quest", "Dragon Forge", "Star Racer", "Mech Arena", "Loot Realm")

    /**
     * Searches the unmerged tree, so each text composable is its own node with a single Text
     * entry, in layout order; reduce works because names is a fixed non-empty list.
     */
    private fun shownNames() = rule.onAllNodes(names.map { hasText(it) }.reduce { a, b -> a or b }, true)
        .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text][0].text }

    private fun star(index: Int) = rule.onAllNodes(hasContentDescription("Add to watchlist"))[index].performClick()

    @Test
    fun trendingRanksByVolumeWithTopThreeBadgesAndPullRefreshes() {
        tap("Trending")
        waitFor("#1")
        // Trending puts the rows in a different order from the served Games order, and only the
        // first three rows carry rank badges.
        assertEquals(listOf("Dragon Forge", "Star Racer", "Pixel Quest", "Mech Arena", "Loot Realm"), shownNames())
        listOf("#2", "#3").forEach { waitFor(it) }
        assertFalse(shows("#4"))
        useBackend("src/test/resources/empty-tokens.json")
        rule.onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeDown() }
        waitFor("No movers right now")
    }

    @Test
    fun trendingRetriesAfterAFailedLoad() {
        useBackend(null)
        tap("Trending")
        tap("Retry")
        // The first Retry still fails, which shows that Retry asks again rather than reusing the
        // failed result.
        waitFor("Retry")
        pointAtBackend()
        tap("Retry")
        waitFor("#1")
    }

    @Test
    fun gamesShowsErrorThenRetries() {
        waitFor("Pixel Quest")
        useBackend(null)
        // With no backend, recreation must end in the error state, so the test relies on the feed
        // being fetched again.
        rule.activityRule.scenario.recreate()
        waitFor("Retry")
        pointAtBackend()
        tap("Retry")
        waitFor("Pixel Quest")
        assertEquals(names, shownNames())
    }

    @Test
    fun starsFromGamesAndTrendingListInWatchlistNewestFirst() {
        waitFor("Pixel Quest")
        star(0)
        tap("Trending")
        waitFor("#1")
        star(0)
        // Dragon Forge was starred second, from Trending, yet comes first: the store lists newest
        // first.
        assertEquals(listOf("FORGE", "PXQ"), WatchlistStore.get(prefs("watchlist")).map { it.symbol })
        tap("Me")
        tap("Watchlist")
        waitFor("MC \$84.00M · 24h Vol \$3.25M")
        assertEquals(listOf("Dragon Forge", "Pixel Quest"), shownNames())
        rule.onAllNodes(hasContentDescription("Remove from watchlist"))[0].performClick()
        // The store is checked right after the click, and the drawn list only after waitForIdle.
        assertEquals(listOf("PXQ"), WatchlistStore.get(prefs("watchlist")).map { it.symbol })
        rule.waitForIdle()
        assertEquals(listOf("Pixel Quest"), shownNames())
        tap("Pixel Quest")
        waitFor("Token Details")
        tap("Back")
        waitFor("Portfolio")
    }
}
