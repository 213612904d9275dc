/*
 * Shows a token search screen: a query field and button start a background lookup, and the list
 * below shows the found tokens, each of which can be opened or starred. SearchScreen keeps the
 * query, the loading flag, the results, the error and the running job in Compose state, and its
 * local search function is the only writer of loading, results and error. Each result row is drawn
 * by TokenResultCard. That card keeps no state: it hands its tap and star events back to callbacks
 * supplied by SearchScreen.
 */
package com.zennerix.app

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun SearchScreen(onOpenToken: (TokenDetail) -> Unit) {
    // The query uses rememberSaveable, so it survives recreation such as rotation. The results,
    // error and loading flag use plain remember, so they reset after recreation and the screen
    // returns to its empty prompt.
    var query by rememberSaveable { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var results by remember { mutableStateOf<SearchResults?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // The job is kept in state so that the next call to search can cancel it.
    var searchJob by remember { mutableStateOf<Job?>(null) }
    // The watchlist is read when each card is built, and toggle receives an entry built from that
    // card's token.
    val (watchlist, toggle) = rememberWatchlist()

    fun search() {
        // A blank or whitespace-only query returns early. The running search is not cancelled, and
        // the current results and error stay as they are.
        if (query.isBlank()) return
        // A new search cancels one still running, so only the latest query's answer shows.
        searchJob?.cancel()
        searchJob = scope.launch {
            // A cancelled job rethrows and never reaches the line that clears loading. That is
            // harmless, because the job replacing it sets loading again as soon as it starts.
            loading = true
            error = null
            // runCatching turns any thrown failure but cancellation into the error message. Loading
            // is cleared after either outcome, and a failure keeps the previous results underneath.
            runCatching { ApiClient.search(query) }
                .onSuccess { results = it }
                .onFailure { if (it is CancellationException) throw it else error = it.message ?: "Search failed" }
            // This line is only reached when the job was not cancelled.
            loading = false
        }
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(
                value = query,
                onValueChange = { q -> query = q },
                modifier = Modifier.weight(1f),
                label = `ComposableSingletons$SearchScreenKt`.`lambda$1499120133`,
                singleLine = true,
            )
            Spacer(Modifier.width(8.dp))
            Button(
                onClick = { search() },
                content = `ComposableSingletons$SearchScreenKt`.`lambda$-752757157`,
            )
        }
        when {
            // Loading is checked first, so the spinner covers both old results and old errors. An
            // error is checked before results, so a failed search shows the error even though the
            // earlier results are still held. Retry calls search again with whatever text is in
            // the field at that moment.
            loading -> LoadingState("Searching")
            error != null -> ErrorState(error!!) { search() }
            // Results are null only until the first search succeeds.
            results == null -> EmptyState(
                "Search tokens",
                "Look up any Solana token by symbol, name, or mint address.",
            )
            else -> {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp, 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Results cannot be null here, because the branch above handles that case.
                    val tokens = results!!.tokens
                    if (tokens.isEmpty()) {
                        item(content = `ComposableSingletons$SearchScreenKt`.`lambda$1140886968`)
                    } else {
                        item { SectionTitle("Tokens (${tokens.size})") }
                        // Keying items by mint address keeps each row's identity when the list
                        // changes. LazyColumn requires unique keys, so a mint address may appear
                        // only once in each result list.
                        items(tokens, key = { it.mintAddress }) { token ->
                            TokenResultCard(
                                token = token,
                                isStarred = watchlist.value.contains(token.mintAddress),
                                onToggleStar = {
                                    toggle(
                                        WatchlistEntry(token.mintAddress, token.symbol, token.name),
                                    )
                                },
                                onOpenToken = onOpenToken,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one search result as a clickable card. A tap anywhere except the star converts the token
 * with toTokenDetail and passes it to onOpenToken. The star button calls onToggleStar instead.
 */
@Composable
fun TokenResultCard(
    token: TokenBasic,
    isStarred: Boolean,
    onToggleStar: () -> Unit,
    onOpenToken: (TokenDetail) -> Unit,
) {
    Card(
        onClick = { onOpenToken(token.toTokenDetail()) },
        modifier = Modifier
            .border(1.dp, rnBorder, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = darkSurface),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TokenAvatar(token.imageUri, token.symbol)
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives the text column the width left over after the avatar and the button,
            // which keeps the star at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(token.symbol, color = pgPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // The name is limited to one line, so a long name is cut off instead of making the
                // card taller.
                Text(token.name, color = rnTextSecondary, maxLines = 1, style = MaterialTheme.typography.bodyMedium)
                Text("MC ${formatCurrency(token.marketCap)}", color = rnTextSecondary, style = MaterialTheme.typography.bodySmall)
            }
            IconButton(
                onClick = onToggleStar,
                modifier = Modifier.size(48.dp),
            ) {
                // The single isStarred flag picks the icon, the accessibility label and the tint
                // together, so all three always change at the same time.
                Icon(
                    if (isStarred) Icons.Filled.Star else Icons.Filled.StarBorder,
                    contentDescription = if (isStarred) "Remove from watchlist" else "Add to watchlist",
                    tint = if (isStarred) pgPrimary else rnTextSecondary,
                )
            }
        }
    }
}
