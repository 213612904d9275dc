/*
 * Bundles the observable set of starred mint addresses with the toggle that changes it.
 */
package com.zennerix.app

import androidx.compose.runtime.State

data class WatchlistState(
    val starred: State<Set<String>>,
    val toggle: (WatchlistEntry) -> Unit,
)
