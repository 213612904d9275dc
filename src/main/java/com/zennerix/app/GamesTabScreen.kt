package com.zennerix.app

import androidx.compose.runtime.Composable

/**
 * Wraps GamesScreen, which loads the feed itself.
 */
class GamesTabScreen(private val onOpenToken: (TokenDetail) -> Unit) {
    @Composable
    fun Content() = GamesScreen(onOpenToken)
}
