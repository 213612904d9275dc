package com.zennerix.app

/**
 * sol is null when the backend does not know it.
 */
data class WalletBalance(val sol: Double?, val tokenBalance: Double)
