package com.zennerix.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Content of the swap card: the balances, the buy and sell tabs, the amount input,
// the quick amount buttons, the output preview and the submit button.
@Composable
private fun ColumnScope.SwapCardContent(
    detail: TokenDetail,
    side: String,
    submitting: Boolean,
    solBalance: Double?,
    tokenBalance: Double,
    buyAmount: String,
    sellAmount: String,
    quote: SwapQuote?,
    loadingQuote: Boolean,
    solUnavailable: Boolean,
    onSideChange: (String) -> Unit,
    onBuyAmountChange: (String) -> Unit,
    onSellAmountChange: (String) -> Unit,
    onBuyQuickAmount: (Double) -> Unit,
    onSellPercent: (Int) -> Unit,
    onSubmit: () -> Unit
) {
    // Swap card
    Column(Modifier.padding(16.dp)) {
        // Balance row
        Row(Modifier.fillMaxWidth().padding(bottom = 16.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
            // A known balance wins over the unavailable flag. Null without that flag reads as
            // still loading.
            BalanceBlock("SOL Balance", when {
                solBalance != null -> "%.4f SOL".format(solBalance)
                solUnavailable -> "Unavailable"
                else -> "Loading..."
            }, Modifier.weight(1f))
            // Four decimals, so 1.5 shows as "1.5000".
            BalanceBlock("${detail.symbol} Balance", "%.4f ${detail.symbol}".format(tokenBalance), Modifier.weight(1f))
        }

        // Buy / Sell tabs
        Row(Modifier.fillMaxWidth().padding(bottom = 16.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            SwapTab("Buy", side == "buy", Modifier.weight(1f)) { onSideChange("buy") }
            SwapTab("Sell", side == "sell", Modifier.weight(1f)) { onSideChange("sell") }
        }

        // With no quote, the preview shows "0.00", both before any amount is entered and while the
        // first quote loads.
        val displayQuote = quote?.outputAmount ?: "0.00"

        // Any side other than "buy" shows the sell form.
        if (side == "buy") {
            SwapInput(buyAmount, "SOL", onBuyAmountChange)
            FastButtons(listOf("0.1", "0.5", "1")) { onBuyQuickAmount(it.toDouble()) }
            OutputPreview(displayQuote, detail.symbol, loadingQuote)
        } else {
            SwapInput(sellAmount, detail.symbol, onSellAmountChange)
            // Passes the whole percent, so "25%" gives 25, not 0.25.
            FastButtons(listOf("25%", "50%", "100%")) { onSellPercent(it.removeSuffix("%").toInt()) }
            OutputPreview(displayQuote, "SOL", loadingQuote)
        }

        // Submitting needs a quote that is not loading and no submit in flight, so an amount with
        // no quote yet can never be sent.
        val buttonEnabled = !submitting && !loadingQuote && quote != null
        Button(
            onClick = onSubmit,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            enabled = buttonEnabled,
            shape = RoundedCornerShape(8.dp)
        ) {
            Text(
                text = when {
                    // Submitting is checked first, so its label hides a quote reload started
                    // during submit.
                    submitting -> "Submitting"
                    loadingQuote -> "Loading quote"
                    side == "buy" -> "Buy ${detail.symbol}"
                    else -> "Sell ${detail.symbol}"
                },
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
