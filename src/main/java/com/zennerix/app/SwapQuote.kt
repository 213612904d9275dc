/*
 * Quoted swap output and optional price impact, both kept as strings.
 */
package com.zennerix.app

data class SwapQuote(val outputAmount: String, val priceImpact: String?)
