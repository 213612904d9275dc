// Stand-in for the wallet app on a device (the signing host behind Mobile Wallet Adapter), which is not
// rebuilt here: it approves every request, holds one Ed25519 key pair for the process, answers authorize
// with that public key and a label, and signs the bytes it is given. Nothing is sent to a network.
package wallet

import com.solana.mobilewalletadapter.clientlib.AuthorizationResult
import com.solana.mobilewalletadapter.clientlib.AuthorizedAccount
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.UUID

object WalletApp {
    /** False stands for a device with no wallet app; only tests set it. */
    @Volatile var installed = true

    private val keyPair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()
    private val authTokens = mutableSetOf<String>()

    // The X.509 encoding ends with the 32 raw bytes of the key.
    private val publicKey: ByteArray get() = keyPair.public.encoded.takeLast(32).toByteArray()

    @Synchronized
    fun authorize(identityName: String, authToken: String?): AuthorizationResult {
        val token = authToken?.takeIf { it in authTokens } ?: UUID.randomUUID().toString().also { authTokens += it }
        return AuthorizationResult(token, arrayOf(AuthorizedAccount(publicKey, "Stand-in wallet for $identityName")))
    }

    @Synchronized
    fun deauthorize(authToken: String) {
        authTokens -= authToken
    }

    /** The signature of the transaction bytes. */
    fun signAndSend(transaction: ByteArray): ByteArray =
        Signature.getInstance("Ed25519").run {
            initSign(keyPair.private)
            update(transaction)
            sign()
        }
}
