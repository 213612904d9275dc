package com.zennerix.app

/**
 * The outcome banner of a swap or a wallet connect.
 */
data class TradeMessage(val success: Boolean, val title: String, val message: String)
