package com.zennerix.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Composable lambdas of the watchlist screen that capture no state, kept as
 * singletons so their identity stays stable across recompositions.
 */
object `ComposableSingletons$WatchlistScreenKt` {

    /**
     * Bold here, while the token detail title sets no weight.
     */
    internal val `lambda$-566436425`: @Composable () -> Unit = {
        Text(text = "Watchlist", color = rnText, fontWeight = FontWeight.Bold)
    }

    /**
     * Icon-only content, so "Back" gives screen readers its only label; the rnText tint matches
     * the title above.
     */
    internal val `lambda$1908606968`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = rnText,
        )
    }
}
