package com.zennerix.app

import androidx.compose.runtime.Composable

/**
 * Wraps TrendingScreen, which loads and ranks the feed itself.
 */
class TrendingTabScreen(private val onOpenToken: (TokenDetail) -> Unit) {
    @Composable
    fun Content() = TrendingScreen(onOpenToken)
}
