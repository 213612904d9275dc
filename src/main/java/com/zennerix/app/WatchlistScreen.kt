/*
 * Shows the user's starred tokens as a scrolling list, pairing each row with the latest feed entry
 * for the same mint address when one exists. On first composition a coroutine reads the starred
 * entries from the "watchlist" preferences and then fetches the feed. A loading flag chooses
 * between a loading state, an empty state and the list. Unstarring a row calls the toggle from
 * rememberWatchlist, then re-reads the store.
 */
package com.zennerix.app

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WatchlistScreen(onBack: () -> Unit, onOpenToken: (TokenDetail) -> Unit) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Wrapping this in remember keeps one preferences handle across recompositions instead of
    // looking it up again each time.
    val preferences = remember { context.getSharedPreferences("watchlist", Context.MODE_PRIVATE) }
    var starred by remember { mutableStateOf<List<WatchlistEntry>>(emptyList()) }
    var feedItems by remember { mutableStateOf<List<FeedItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    // Only the toggle callback is kept; the first value is discarded.
    val (_, onToggle) = rememberWatchlist()

    // Reads starred entries from preferences, then refreshes feed data; feed errors are ignored.
    fun load() {
        scope.launch {
            loading = true
            starred = WatchlistStore.get(preferences)
            // On failure, feedItems keeps its previous value, so rows still render, possibly with
            // no fresh data.
            runCatching { ApiClient.getFeed() }.onSuccess { feedItems = it }
            loading = false
        }
    }

    // The Unit key runs load once when the screen enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        load()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = `ComposableSingletons$WatchlistScreenKt`.`lambda$-566436425`,
            navigationIcon = { IconButton(onClick = onBack, content = `ComposableSingletons$WatchlistScreenKt`.`lambda$1908606968`) },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = rnBackground)
        )
        // Loading is checked first because starred starts empty, so the empty message would
        // otherwise show before the store is read.
        when {
            loading -> LoadingState("Loading watchlist")
            starred.isEmpty() -> EmptyState("No starred games yet", "Tap the star on any token to follow it here.")
            else -> {
                // If two feed items share a mint address, associateBy keeps the last one; starred
                // entries with no match get null.
                val fresh = feedItems.associateBy { it.mintAddress }
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Keying rows by mint address lets Compose keep each row's identity when
                    // unstarring removes an entry.
                    items(starred, key = { it.mintAddress }) { entry ->
                        // Unstarring re-reads the list, so the row leaves at once.
                        WatchlistRow(entry, fresh[entry.mintAddress], { onToggle(it); starred = WatchlistStore.get(preferences) }, onOpenToken)
                    }
                }
            }
        }
    }
}
