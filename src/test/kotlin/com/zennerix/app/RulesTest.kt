/*
 * Checks the number and address formatters on fixed inputs, and that an error message sent by the
 * backend arrives as the message of the IOException that ApiClient throws.
 */
package com.zennerix.app

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException

class FormatTest {
    @Test
    fun currencyShowsDashCentsThenKMB() {
        assertEquals("—", formatCurrency(null))
        assertEquals("\$999.50", formatCurrency(999.5))
        // Thousands keep one decimal, while millions and billions keep two, so 1,500 gives $1.5K
        // but 2,500,000 gives $2.50M.
        assertEquals("\$1.5K", formatCurrency(1_500.0))
        assertEquals("\$2.50M", formatCurrency(2_500_000.0))
        assertEquals("\$3.20B", formatCurrency(3.2e9))
    }

    @Test
    fun compactShowsDashWholeThenKM() {
        assertEquals("—", formatCompact(null))
        assertEquals("999", formatCompact(999))
        assertEquals("18.4K", formatCompact(18_400))
        assertEquals("2.00M", formatCompact(2_000_000))
    }

    @Test
    fun shortAddressKeepsShortOnesWhole() {
        assertEquals("abc123", shortAddress("abc123"))
        assertEquals("9xQe…VFin", shortAddress("9xQeWvG816bUx9EPjHmaT23yvVM2ZWbrrpZb9PusVFin"))
    }
}

class ApiClientTest : AppTest() {
    @Test
    fun serverErrorReachesTheCallerWithItsMessage() {
        val error = assertThrows(IOException::class.java) {
            // The test expects 99 SOL to be more than this wallet holds.
            runBlocking { ApiClient.prepareBuy("new-wallet", 99.0, "PxQst7k2Lm9VbN4cR8dYwE3hJ6gT1uA5sZ2oXq9Fpump") }
        }
        assertTrue(error.message, error.message!!.startsWith("Insufficient SOL balance"))
    }
}
