/*
 * Shows the feed as a list of token cards, fetched from ApiClient on first composition and again
 * on each retry. The loading, error and items states drive one when block. A fetch in flight shows
 * a spinner, a failure shows its message with a retry button, and an empty result shows a
 * placeholder. Star taps go to the toggle from rememberWatchlist, whose starred set marks each
 * card.
 */
package com.zennerix.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/** Games tab: the GameFi feed in the order the backend serves it. */
@Composable
fun GamesScreen(onOpenToken: (TokenDetail) -> Unit) {
    var items by remember { mutableStateOf<List<FeedItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val (starred, onToggleWatch) = rememberWatchlist()

    // The error is cleared before fetching so the when block leaves the error view. items keeps
    // its old value when a fetch fails.
    fun load() {
        scope.launch {
            loading = true
            error = null
            runCatching { ApiClient.getFeed() }
                .onSuccess { items = it }
                .onFailure { error = it.message ?: "Failed to load games" }
            loading = false
        }
    }

    // Keyed on Unit, so the first fetch runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { load() }

    when {
        loading -> LoadingState("Loading games")
        // Errors are checked before emptiness, so a failed first load shows the message even
        // though items is empty.
        error != null -> ErrorState(error!!) { load() }
        items.isEmpty() -> EmptyState("No games yet", "GameFi tokens will show up here.")
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Cards are keyed by id, which is unique within a feed, so each row's state follows
            // its token after a reload.
            items(items, key = { it.id }) { item ->
                GamingTokenCard(
                    item = item,
                    isWatched = item.mintAddress in starred.value,
                    onWatchToggle = { onToggleWatch(WatchlistEntry(item.mintAddress, item.symbol, item.tokenName)) },
                    onOpen = onOpenToken,
                )
            }
        }
    }
}
