/*
 * Shows feed items as a pull-to-refresh list sorted by 24h volume, highest first, with a rank
 * badge on the first three cards. TrendingScreen keeps the list, two spinner flags and an error
 * message in remembered state, and its local load function fills them from ApiClient.getFeed in
 * the screen's coroutine scope. The when block picks a loading, error, empty or list view from
 * that state, in that order of priority. The first load runs on entering composition; pulling the
 * list or pressing retry calls load again.
 */
package com.zennerix.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/** Trending tab: feed tokens ranked by 24h volume, top 3 marked with a rank badge. */
@Composable
fun TrendingScreen(onOpenToken: (TokenDetail) -> Unit) {
    var items by remember { mutableStateOf<List<FeedItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var refreshing by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val (starred, onToggleWatch) = rememberWatchlist()

    // isRefresh picks the flag: a pull sets refreshing, so the pull indicator spins over the
    // current list, while first load and retry set loading, which replaces the whole content with
    // LoadingState.
    fun load(isRefresh: Boolean = false) {
        scope.launch {
            if (isRefresh) refreshing = true else loading = true
            error = null
            // On failure the old items are kept and only error is set; sortedByDescending is
            // stable, so tokens with equal volume keep their feed order.
            runCatching { ApiClient.getFeed() }
                .onSuccess { list ->
                    // highest 24h volume first
                    items = list.sortedByDescending { it.volume24h }
                }
                .onFailure { error = it.message ?: "Failed to load feed" }
            // Both flags are cleared after either outcome, so whichever one this call set is
            // always reset.
            loading = false
            refreshing = false
        }
    }

    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { load() }

    PullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = { load(isRefresh = true) },
        modifier = Modifier.fillMaxSize(),
    ) {
        when {
            loading -> LoadingState("Loading movers")
            error != null -> ErrorState(error!!) { load() }
            items.isEmpty() -> EmptyState("No movers right now", "Check back soon for trending GameFi tokens.")
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // LazyColumn needs each key to be unique, so two feed items with the same id would
                // throw.
                items(items, key = { it.id }) { item ->
                    Box(contentAlignment = Alignment.TopStart) {
                        GamingTokenCard(
                            item = item,
                            isWatched = item.mintAddress in starred.value,
                            onWatchToggle = { onToggleWatch(WatchlistEntry(item.mintAddress, item.symbol, item.tokenName)) },
                            onOpen = onOpenToken,
                        )
                        // The rank is the item's 1-based position in the sorted list, so the third
                        // item gets 2 + 1 = 3 and shows "#3".
                        RankBadge(rank = items.indexOf(item) + 1)
                    }
                }
            }
        }
    }
}

@Composable
fun RankBadge(rank: Int) {
    // Ranks of 4 and above return before drawing anything, so only the first three cards get a
    // badge.
    if (rank > 3) return
    // small overlay badge for the top 3
    Box(
        modifier = Modifier
            .padding(10.dp)
            .size(28.dp)
            .clip(CircleShape)
            .background(pgPrimary),
        contentAlignment = Alignment.Center,
    ) {
        Text("#$rank", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
    }
}
