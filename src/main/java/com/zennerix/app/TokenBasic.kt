package com.zennerix.app

/**
 * A search hit; the detail made from it has no pool address, so it lists no recent trades.
 */
data class TokenBasic(
    val mintAddress: String,
    val symbol: String,
    val name: String,
    val imageUri: String?,
    val marketCap: Double?,
) {
    fun toTokenDetail() = TokenDetail(mintAddress, symbol, name, imageUri, marketCap = marketCap)
}
