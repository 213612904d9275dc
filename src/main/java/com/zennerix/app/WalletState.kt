package com.zennerix.app

/**
 * The default is a disconnected wallet; error holds the last failed connect's message.
 */
data class WalletState(
    val connected: Boolean = false,
    val publicKey: String = "",
    val accountLabel: String? = null,
    val connecting: Boolean = false,
    val error: String? = null,
)
