package com.zennerix.app

/**
 * type is "buy" or "sell"; amount is in the token.
 */
data class Trade(val timestamp: String, val type: String, val amount: Double)
