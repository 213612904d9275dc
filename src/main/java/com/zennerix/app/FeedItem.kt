package com.zennerix.app

/**
 * One GameFi token of the feed; id is unique within a feed, figures the backend lacks are null.
 */
data class FeedItem(
    val id: String,
    val mintAddress: String,
    val symbol: String,
    val tokenName: String,
    val imageUri: String?,
    val price: Double?,
    val marketCap: Double?,
    val volume24h: Double,
    val holderCount: Long?,
    val description: String?,
    val mediaUrl: String?,
    val sourceUri: String?,
    val poolAddress: String,
    val twitterHandle: String?,
) {
    fun toTokenDetail() = TokenDetail(
        mintAddress, symbol, tokenName, imageUri, twitterHandle, price, description, mediaUrl,
        sourceUri, poolAddress, marketCap, volume24h, holderCount,
    )
}
