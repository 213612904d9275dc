package com.zennerix.app

/**
 * A post that mentions the searched token.
 */
data class TweetResult(val author: String, val text: String)
