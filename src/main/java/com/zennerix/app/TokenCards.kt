/*
 * Renders tokens as tappable cards showing an avatar, a name, a symbol, an optional figures line
 * and a star button. GamingTokenCard and WatchlistRow turn a feed item or a watchlist entry into
 * arguments for the private TokenRowCard, which does all the layout. Each of the two supplies its
 * own tap action, which hands a TokenDetail to the open callback, and its own star handler.
 * Watchlist rows are always drawn starred.
 */
package com.zennerix.app

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A feed token: tapping the card opens it, the star toggles the watchlist without opening. */
@Composable
fun GamingTokenCard(
    item: FeedItem,
    isWatched: Boolean,
    onWatchToggle: () -> Unit,
    onOpen: (TokenDetail) -> Unit,
) {
    // The TokenDetail is built only when the card is tapped, not on every recomposition.
    TokenRowCard(
        imageUri = item.imageUri,
        symbol = item.symbol,
        name = item.tokenName,
        figures = figures(item),
        starred = isWatched,
        onStar = onWatchToggle,
        onClick = { onOpen(item.toTokenDetail()) },
    )
}

/**
 * A starred entry, with the feed's figures when the feed has its mint. Its star unstars it, and the
 * screen then drops the row.
 */
@Composable
fun WatchlistRow(
    entry: WatchlistEntry,
    feedItem: FeedItem?,
    onToggle: (WatchlistEntry) -> Unit,
    onOpenToken: (TokenDetail) -> Unit,
) {
    // Without a feed item the row has no image and no figures line. A tap then opens a TokenDetail
    // holding only mint, symbol and name, so its poolAddress is blank.
    TokenRowCard(
        imageUri = feedItem?.imageUri,
        symbol = entry.symbol,
        name = entry.name,
        figures = feedItem?.let(::figures),
        starred = true,
        onStar = { onToggle(entry) },
        onClick = { onOpenToken(feedItem?.toTokenDetail() ?: TokenDetail(entry.mintAddress, entry.symbol, entry.name)) },
    )
}

/**
 * A null market cap shows as a dash. For example, 1_500_000 and 820 give "MC $1.50M · 24h Vol
 * $820.00".
 */
private fun figures(item: FeedItem) = "MC ${formatCurrency(item.marketCap)} · 24h Vol ${formatCurrency(item.volume24h)}"

@Composable
private fun TokenRowCard(
    imageUri: String?,
    symbol: String,
    name: String,
    figures: String?,
    starred: Boolean,
    onStar: () -> Unit,
    onClick: () -> Unit,
) {
    // The border uses the card's own 16 dp rounded shape, so the outline follows the corners.
    Card(
        onClick = onClick,
        modifier = Modifier.border(1.dp, rnBorder, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = darkSurface),
    ) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            TokenAvatar(imageUri, symbol)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text the width left after the avatar and the star. The one-line
            // name keeps a long name from growing the row.
            Column(Modifier.weight(1f)) {
                Text(name, color = rnText, fontWeight = FontWeight.Bold, maxLines = 1, style = MaterialTheme.typography.titleMedium)
                Text(symbol, color = pgPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                // When figures is null the third line is left out entirely, so the card is two
                // lines tall.
                figures?.let { Text(it, color = rnTextSecondary, style = MaterialTheme.typography.bodySmall) }
            }
            // The button is 48 dp square. Its icon, description and tint all switch on starred.
            IconButton(onClick = onStar, modifier = Modifier.size(48.dp)) {
                Icon(
                    if (starred) Icons.Filled.Star else Icons.Filled.StarBorder,
                    contentDescription = if (starred) "Remove from watchlist" else "Add to watchlist",
                    tint = if (starred) pgPrimary else rnTextSecondary,
                )
            }
        }
    }
}
