/*
 * Checks the app shell: the four tabs and the tab it starts on, that the chosen tab outlives
 * activity recreation, that link buttons start intents with the expected URIs, and the About
 * screen's route from Me and back.
 */
package com.zennerix.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ShellTest : AppTest() {
    @Test
    fun startsOnGamesWithTheFeedInServedOrder() {
        waitFor("Pixel Quest")
        listOf("Games", "Trending", "Search", "Me").forEach { assertTrue(it, shows(it)) }
        // hasClickAction picks the clickable tab node.
        rule.onNode(hasText("Games") and hasClickAction()).assertIsSelected()
        // The unmerged tree keeps layout order, so this checks that the first three rows follow
        // the feed's served order.
        val names = rule.onAllNodes(hasText("Pixel Quest") or hasText("Dragon Forge") or hasText("Star Racer"), true)
            .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text][0].text }
        assertEquals(listOf("Pixel Quest", "Dragon Forge", "Star Racer"), names)
    }

    @Test
    fun chosenTabSurvivesRecreation() {
        tap("Trending")
        waitFor("#1")
        rule.activityRule.scenario.recreate()
        waitFor("#1")
        rule.onNode(hasText("Trending") and hasClickAction()).assertIsSelected()
    }

    @Test
    fun profileButtonAndFollowCardOpenTheirLinks() {
        tap("X")
        assertEquals("https://profile.example/studio", startedUri())
        tap("Me")
        tap("Follow ZenneRix on X")
        assertEquals("https://x.com/example_studio", startedUri())
    }

    @Test
    fun aboutOpensFromMeAndGoesBack() {
        tap("Me")
        tap("About / Methodology")
        waitFor("Non-custodial")
        assertTrue(shows("Data sources"))
        tap("Back")
        waitFor("Connect Wallet")
    }
}
