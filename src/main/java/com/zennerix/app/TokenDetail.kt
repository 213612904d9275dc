package com.zennerix.app

/**
 * Everything the token page shows; a blank poolAddress means no trades are fetched.
 */
data class TokenDetail(
    val mintAddress: String,
    val symbol: String,
    val name: String,
    val imageUri: String? = null,
    val twitterHandle: String? = null,
    val price: Double? = null,
    val description: String? = null,
    val mediaUrl: String? = null,
    val sourceUri: String? = null,
    val poolAddress: String = "",
    val marketCap: Double? = null,
    val volume24h: Double? = null,
    val holderCount: Long? = null,
)
