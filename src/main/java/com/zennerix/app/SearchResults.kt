/*
 * Pairs the token matches and tweet matches of one search.
 */
package com.zennerix.app

data class SearchResults(
    val tokens: List<TokenBasic>,
    val tweets: List<TweetResult>
)
