package com.zennerix.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope

/**
 * The states come in as MutableState rather than values so that submitSwap reads the side and
 * amounts current when submit is pressed, not those captured at composition.
 */
@Composable
private fun LazyItemScope.tokenDetailSwapItem(
    detail: TokenDetail,
    side: MutableState<String>,
    buyAmount: MutableState<String>,
    sellAmount: MutableState<String>,
    scope: CoroutineScope,
    walletState: WalletState,
    walletController: WalletController,
    onWalletResult: (WalletAuthResult?) -> Unit,
    price: MutableState<Double?>,
    isSubmitting: MutableState<Boolean>,
    isLoadingQuote: MutableState<Boolean>,
    solBalance: MutableState<Double>,
    quote: MutableState<SwapQuote?>,
    showQuote: MutableState<Boolean>,
    showWalletDialog: MutableState<Boolean>,
) {
    // These delegates write through to the caller's MutableState objects, so edits here are seen
    // by submitSwap and by whoever owns the state.
    var sideValue by side
    var buyAmountValue by buyAmount
    var sellAmountValue by sellAmount
    // The sell-percent callback takes that share of the SOL balance, so a balance of 2.0 at 50
    // gives "1.0". The slider writes its value straight into the buy amount as text.
    SwapCard(
        detail = detail,
        side = sideValue,
        buyAmount = buyAmountValue,
        sellAmount = sellAmountValue,
        price = price.value,
        isLoadingQuote = isLoadingQuote.value,
        balance = solBalance.value,
        quote = quote.value,
        showQuote = showQuote.value,
        isSubmitting = isSubmitting.value,
        onSideChange = { chosen ->
            sideValue = chosen
            // Switching to buy presets a default amount; switching to sell clears the sell amount
            if (chosen == "buy") buyAmountValue = "0.1" else sellAmountValue = ""
        },
        onBuyAmountChange = { buyAmountValue = it },
        onSellAmountChange = { sellAmountValue = it },
        onSliderChange = { buyAmountValue = it.toString() },
        onSellPercent = { sellAmountValue = (solBalance.value * (it / 100.0)).toString() },
        onSubmit = {
            submitSwap(
                scope = scope,
                walletState = walletState,
                walletController = walletController,
                onWalletResult = onWalletResult,
                isSubmitting = isSubmitting,
                showWalletDialog = showWalletDialog,
                side = side,
                buyAmount = buyAmount,
                sellAmount = sellAmount,
                detail = detail,
                quote = quote,
            )
        },
    )
}
@Composable
private fun LazyItemScope.tradeMessageItem(
    message: TradeMessage,
    tradeMessage: MutableState<TradeMessage?>,
) {
    // Dismissing sets the shared message state to null rather than hiding the banner locally.
    MessageBanner(message = message, onDismiss = { tradeMessage.value = null }, modifier = Modifier.padding(bottom = 20.dp))
}
@Composable
fun TokenAvatar(url: String?, symbol: String) {
    Box(
        modifier = Modifier
            .size(50.dp)
            .clip(CircleShape)
            .background(rnInputBg),
        contentAlignment = Alignment.Center,
    ) {
        // Null or blank URLs skip the image load and fall back to the symbol's first character.
        if (!url.isNullOrBlank()) {
            AsyncImage(
                model = url,
                contentDescription = symbol,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            // An empty symbol gives "" from take(1), and a leading space is blank, so both show
            // "?".
            Text(
                text = symbol.take(1).ifBlank { "?" },
                color = rnPrimaryBlue,
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
