package com.zennerix.app

/**
 * Entries are told apart by mintAddress alone.
 */
data class WatchlistEntry(val mintAddress: String, val symbol: String, val name: String)
