/*
 * A swap transaction as a string, with an optional expected output.
 */
package com.zennerix.app

data class SwapPreparation(
    val transaction: String,
    val expectedOutput: Double?
)
