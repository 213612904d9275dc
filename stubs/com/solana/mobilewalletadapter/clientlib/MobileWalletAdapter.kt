// Stand-in for Mobile Wallet Adapter's client library (com.solanamobile:mobile-wallet-adapter-clientlib-ktx),
// which is not served here. Only the members that WalletController calls, under the library's names; a
// session goes to the wallet app stand-in (wallet.WalletApp) instead of an association intent.
package com.solana.mobilewalletadapter.clientlib

import android.net.Uri
import androidx.activity.ComponentActivity
import wallet.WalletApp

class ActivityResultSender(val rootActivity: ComponentActivity)

class ConnectionIdentity(val identityUri: Uri, val iconUri: Uri, val identityName: String)

class AuthorizedAccount(val publicKey: ByteArray, val accountLabel: String?)

class AuthorizationResult(val authToken: String, val accounts: Array<AuthorizedAccount>)

class SignAndSendTransactionsResult(val signatures: Array<ByteArray>)

sealed class TransactionResult<T> {
    class Success<T>(val payload: T, val authResult: AuthorizationResult) : TransactionResult<T>()
    class NoWalletFound<T>(val message: String) : TransactionResult<T>()
    class Failure<T>(val message: String, val e: Exception) : TransactionResult<T>()
}

/** The requests a session can make of the wallet. */
class AdapterOperations internal constructor() {
    suspend fun signAndSendTransactions(transactions: Array<ByteArray>): SignAndSendTransactionsResult =
        SignAndSendTransactionsResult(Array(transactions.size) { WalletApp.signAndSend(transactions[it]) })

    suspend fun deauthorize(authToken: String) = WalletApp.deauthorize(authToken)
}

class MobileWalletAdapter(private val connectionIdentity: ConnectionIdentity) {
    /** Reused to reauthorize without asking again; cleared by disconnect. */
    var authToken: String? = null

    /** Authorizes (or reauthorizes with authToken), then runs block in the session. */
    suspend fun <T> transact(
        sender: ActivityResultSender,
        block: suspend AdapterOperations.(AuthorizationResult) -> T,
    ): TransactionResult<T> {
        if (!WalletApp.installed) return TransactionResult.NoWalletFound("No MWA compatible wallet app found on device.")
        return try {
            val auth = WalletApp.authorize(connectionIdentity.identityName, authToken)
            authToken = auth.authToken
            TransactionResult.Success(AdapterOperations().block(auth), auth)
        } catch (e: Exception) {
            TransactionResult.Failure(e.message ?: "Wallet request failed", e)
        }
    }

    suspend fun connect(sender: ActivityResultSender): TransactionResult<Unit> = transact(sender) { }

    suspend fun disconnect(sender: ActivityResultSender): TransactionResult<Unit> =
        transact(sender) { deauthorize(it.authToken) }.also { authToken = null }
}
