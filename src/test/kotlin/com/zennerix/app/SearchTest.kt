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
import org.junit.Test

class SearchTest : AppTest() {
    private fun search(query: String) {
        if (!shows("Search tokens by name, symbol, or mint")) tap("Search")
        rule.onNode(hasSetTextAction()).performTextReplacement(query)
        val button = hasText("Search") and hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Selected)
        rule.onNode(button).performClick()
        rule.waitForIdle()
    }

    @Test
    fun queryListsMatchesWithCountStarsAndOpens() {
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
    fun queryWithoutMatchShowsNoTokensFound() {
        search("zzz")
        waitFor("No tokens found")
    }
}
