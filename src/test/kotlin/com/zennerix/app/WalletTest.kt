package com.zennerix.app

import android.content.ClipboardManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import wallet.WalletApp

class WalletTest : AppTest() {
    @Test
    fun connectShowsShortAddressAndLabelCopiesAndDisconnects() {
        val key = connectWallet()
        // A key shows as its first four characters, an ellipsis, then its last four.
        waitFor("${key.take(4)}…${key.takeLast(4)}")
        waitFor("Stand-in wallet for ZenneRix")
        tap("Copy address")
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(key, clipboard.primaryClip!!.getItemAt(0).text.toString())
        tap("Disconnect")
        waitFor("Connect Wallet")
        assertNull(prefs("wallet").getString("publicKey", null))
    }

    @Test
    fun connectedWalletIsRestoredAfterRecreation() {
        val key = connectWallet()
        rule.activityRule.scenario.recreate()
        waitFor("${key.take(4)}…${key.takeLast(4)}")
        waitFor("Disconnect")
    }

    @Test
    fun failedConnectShowsItsError() {
        WalletApp.installed = false
        tap("Me")
        tap("Connect Wallet")
        waitFor("No MWA compatible wallet app found on device.")
        waitFor("Connect Wallet")
    }
}
