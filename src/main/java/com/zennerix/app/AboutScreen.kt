/*
 * Draws a full-screen page with a top bar and a scrolling list of fixed headings and paragraphs.
 * The bar's back arrow calls onBack. The list holds the non-custodial statement, the data sources
 * and a closing line. Nothing is loaded or kept in state, so the page looks the same every time it
 * is shown.
 */
package com.zennerix.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Me -> About / Methodology: the non-custodial disclaimer and where the data comes from. */
@Composable
fun AboutScreen(onBack: () -> Unit) {
    // The bar comes first in the Column, so it stays above the list while only the LazyColumn
    // content scrolls.
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("About / Methodology", color = rnText, fontWeight = FontWeight.Bold) },
            navigationIcon = {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = rnText) }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = rnBackground),
        )
        // Each heading and paragraph is its own item, so the 8 dp spacing falls between every
        // block. The 16 dp content padding keeps text off the screen edges.
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item { SectionTitle("Non-custodial") }
            item {
                Text(
                    "ZenneRix never holds your funds or keys. Every swap is prepared by the backend and signed " +
                        "and sent by your own wallet through Mobile Wallet Adapter.",
                    color = rnTextSecondary,
                )
            }
            item { SectionTitle("Data sources") }
            item {
                Text(
                    "The GameFi feed, search, prices, balances, quotes and recent trades come from the ZenneRix " +
                        "backend; Trending ranks the feed by 24h volume. Charts are embedded from Birdeye.",
                    color = rnTextSecondary,
                )
            }
            // The closing line has no heading of its own and uses the same secondary colour as the
            // paragraphs.
            item { Text("Nothing here is financial advice.", color = rnTextSecondary) }
        }
    }
}
