package com.zennerix.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Composable lambdas of the search screen that capture no state, kept as
 * singletons so their identity stays stable across recompositions.
 */
object `ComposableSingletons$SearchScreenKt` {

    /**
     * No receiver, so it fits slots typed as plain composables.
     */
    internal val `lambda$1499120133`: @Composable () -> Unit = {
        Text(text = "Search tokens by name, symbol, or mint")
    }

    internal val `lambda$-752757157`: @Composable RowScope.() -> Unit = {
        Text(text = "Search")
    }

    /**
     * Needs a LazyItemScope receiver, so it only runs as a lazy list item.
     */
    internal val `lambda$1140886968`: @Composable LazyItemScope.() -> Unit = {
        EmptyState("No tokens found", "Try another search term.")
    }
}
