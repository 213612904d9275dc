/*
 * Loads starred mint addresses from private shared preferences into remembered Compose state, and
 * pairs that state with a toggle that first writes through WatchlistStore and then updates the
 * state.
 */
package com.zennerix.app

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberWatchlist(): WatchlistState {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("watchlist", Context.MODE_PRIVATE) }
    val starredState = remember { mutableStateOf(WatchlistStore.get(prefs).map { it.mintAddress }.toSet()) }

    val toggle: (WatchlistEntry) -> Unit = remember(prefs) {
        { entry ->
            val nowStarred = WatchlistStore.toggle(prefs, entry)
            // Applies the result the store returns to the in-memory set instead of reading
            // preferences again.
            starredState.value = if (nowStarred) starredState.value + entry.mintAddress
                                 else starredState.value - entry.mintAddress
        }
    }

    return WatchlistState(starredState, toggle)
}
