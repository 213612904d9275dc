package com.zennerix.app

import android.content.SharedPreferences
import android.net.Uri
import com.solana.mobilewalletadapter.clientlib.ActivityResultSender
import com.solana.mobilewalletadapter.clientlib.ConnectionIdentity
import com.solana.mobilewalletadapter.clientlib.MobileWalletAdapter
import com.solana.mobilewalletadapter.clientlib.TransactionResult
import io.github.novacrypto.base58.Base58

/**
 * The wallet joined through Mobile Wallet Adapter. The key, label and auth token are kept in prefs,
 * so a connected wallet comes back at the next start. Public keys and signatures are base58.
 */
class WalletController(private val sender: ActivityResultSender, private val prefs: SharedPreferences) {
    private val adapter = MobileWalletAdapter(
        connectionIdentity = ConnectionIdentity(
            identityUri = Uri.parse("https://zennerix.app"),
            iconUri = Uri.parse("favicon.ico"),
            identityName = "ZenneRix",
        )
    ).apply { authToken = prefs.getString(KEY_AUTH_TOKEN, null) }

    fun load(): WalletState {
        val publicKey = prefs.getString(KEY_PUBLIC_KEY, null) ?: return WalletState()
        return WalletState(connected = true, publicKey = publicKey, accountLabel = prefs.getString(KEY_LABEL, null))
    }

    // Throws with the wallet's message when it refuses or none can be reached.
    suspend fun connect(): WalletState {
        val auth = adapter.connect(sender).orThrow().authResult
        val account = auth.accounts.first()
        val publicKey = Base58.base58Encode(account.publicKey)
        prefs.edit()
            .putString(KEY_PUBLIC_KEY, publicKey)
            .putString(KEY_LABEL, account.accountLabel)
            .putString(KEY_AUTH_TOKEN, auth.authToken)
            .apply()
        return WalletState(connected = true, publicKey = publicKey, accountLabel = account.accountLabel)
    }

    // The saved wallet is cleared even when the wallet app cannot be reached to deauthorize.
    suspend fun disconnect(): WalletState {
        adapter.disconnect(sender)
        prefs.edit().clear().apply()
        return WalletState()
    }

    suspend fun signAndSendTransaction(bytes: ByteArray): String {
        val result = adapter.transact(sender) { signAndSendTransactions(arrayOf(bytes)) }.orThrow()
        return Base58.base58Encode(result.payload.signatures.first())
    }

    private fun <T> TransactionResult<T>.orThrow(): TransactionResult.Success<T> = when (this) {
        is TransactionResult.Success -> this
        is TransactionResult.NoWalletFound -> throw IllegalStateException(message)
        is TransactionResult.Failure -> throw e
    }

    private companion object {
        const val KEY_PUBLIC_KEY = "publicKey"
        const val KEY_LABEL = "accountLabel"
        const val KEY_AUTH_TOKEN = "authToken"
    }
}
