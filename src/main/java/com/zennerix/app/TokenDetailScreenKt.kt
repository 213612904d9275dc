package com.zennerix.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Connects the wallet if needed; otherwise prepares, signs and sends the swap
// for the active tab and reports the outcome as a trade message.
private fun submitSwap(
    scope: CoroutineScope,
    wallet: WalletState,
    walletController: WalletController,
    onWallet: (WalletState) -> Unit,
    swapping: MutableState<Boolean>,
    tradeMessage: MutableState<TradeMessage?>,
    activeTab: MutableState<String>,
    buyAmount: MutableState<String>,
    sellAmount: MutableState<String>,
    token: TokenDetail,
    swapPreview: MutableState<SwapQuote?>,
) {
    // Clears the previous outcome so an old message never shows while this attempt runs.
    scope.launch {
        swapping.value = true
        tradeMessage.value = null
        if (!wallet.connected) {
            // Reset before connecting, so the flag is not left on if connecting suspends or fails.
            // After a connect the swap is not sent; the user must submit again.
            swapping.value = false
            val connected = walletController.connect()
            onWallet(connected)
            if (connected.connected) tradeMessage.value = TradeMessage(true, "Wallet Connected", "Wallet connected. Enter an amount to start trading.")
            return@launch
        }

        // Reads the amount from the active tab only. Blank or non-numeric text gives null and is
        // rejected below.
        val amount = (if (activeTab.value == "buy") buyAmount.value else sellAmount.value).toDoubleOrNull()
        if (amount == null || amount <= 0) {
            tradeMessage.value = TradeMessage(false, "Trade Failed", "Please enter a valid amount")
            swapping.value = false
            return@launch
        }

        // Any exception from preparing, decoding or signing lands in onFailure.
        val result = runCatching {
            val prepared = if (activeTab.value == "buy") ApiClient.prepareBuy(wallet.publicKey, amount, token.mintAddress)
            else ApiClient.prepareSell(wallet.publicKey, amount, token.mintAddress)
            val txBytes = decodeTransactionBytes(prepared.transaction)
            val signature = walletController.signAndSendTransaction(txBytes)
            signature to prepared.expectedOutput
        }

        result.onSuccess { (_, expected) ->
            val isBuy = activeTab.value == "buy"
            val receivedToken = if (isBuy) token.symbol else "SOL"
            val paidToken = if (isBuy) "SOL" else token.symbol
            // Prefers the server's expected output, then the preview quote, else shows an empty
            // amount.
            val receivedAmount = expected ?: swapPreview.value?.outputAmount ?: ""
            tradeMessage.value = TradeMessage(
                true,
                if (isBuy) "Purchase Successful!" else "Sale Successful!",
                "Swapped ${amount} $paidToken for ${receivedAmount} $receivedToken",
            )
            // After a success, buy returns to its default amount and sell is cleared.
            buyAmount.value = "0.1"
            sellAmount.value = ""
        }.onFailure { error ->
            val message = when {
                // Checks run in order and the first match wins. A message containing both
                // "insufficient" and "network" gets the funds text.
                error.message?.contains("insufficient", ignoreCase = true) == true ->
                    if (activeTab.value == "buy") "You don't have enough SOL to complete this purchase." else "You don't have enough ${token.symbol} to sell."
                error.message?.contains("slippage", ignoreCase = true) == true ->
                    "The price moved too much. Please try again."
                error.message?.contains("timeout", ignoreCase = true) == true ->
                    "The transaction took too long. Please check if it was confirmed."
                error.message?.contains("network", ignoreCase = true) == true ->
                    "Please check your connection and try again."
                else -> error.message ?: "Unable to complete the transaction"
            }
            tradeMessage.value = TradeMessage(false, "Trade Failed", message)
        }
        // Reached after success or failure. The early returns reset the flag themselves.
        swapping.value = false
    }
}

private fun addToWatchlist(onAddToWatchlist: (WatchlistEntry) -> Unit, token: TokenDetail) {
    onAddToWatchlist(WatchlistEntry(token.mintAddress, token.symbol, token.name))
}

private fun openUrl(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
