/*
 * Wraps SearchScreen, passing on the callback that opens token details.
 */
package com.zennerix.app

import androidx.compose.runtime.Composable

class SearchTabScreen(private val onOpenToken: (TokenDetail) -> Unit) {
    @Composable
    fun Content() = SearchScreen(onOpenToken)
}
