/*
 * Renders a token's detail page in Compose and runs its buy and sell flow. TokenDetailScreen owns
 * the screen state as MutableState holders and starts two effects: one loads balances and recent
 * trades, and one fetches a debounced swap quote. It passes the holders to tradePanel, which draws
 * SwapCardContent and writes user input back into that same state. Submitting calls submitSwap,
 * which runs on the screen's coroutine scope. It either connects the wallet, or prepares, signs
 * and sends a transaction through ApiClient and WalletController, then stores a TradeMessage that
 * the screen shows as a banner. The remaining composables only display the values they are given.
 */
package com.zennerix.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Detail page for one token: balances, swap quote, trade panel, watchlist toggle,
// media and recent trades.
@Composable
fun TokenDetailScreen(
    wallet: WalletState,
    walletController: WalletController,
    token: TokenDetail,
    onBack: () -> Unit,
    onWalletChanged: (WalletState) -> Unit = {},
) {
    // Captured so the remembered open-link lambda further down can start an activity.
    val context = LocalContext.current
    // Scope tied to this composition; submitSwap launches here, so a trade still running is
    // cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The tab is "buy" or "sell" and is saved across recreation. The holder is kept alongside the
    // delegate because tradePanel and submitSwap need the holder itself to write to the same
    // state.
    val activeTabState = rememberSaveable { mutableStateOf("buy") }
    var activeTab by activeTabState
    // Starts at "0.1", the same value that switching to buy and a successful trade write back.
    val buyAmountState = rememberSaveable { mutableStateOf("0.1") }
    var buyAmount by buyAmountState
    // The sell amount starts empty, so no quote is requested until the user types or picks a
    // percentage.
    val sellAmountState = rememberSaveable { mutableStateOf("") }
    var sellAmount by sellAmountState
    // Plain remember, not saveable, so this and the states below reset when the screen is
    // recreated; it disables the submit button while true.
    val tradeInProgressState = remember { mutableStateOf(false) }
    var tradeInProgress by tradeInProgressState
    // Stays 0.0 until a balance arrives, and goes back to 0.0 if the balance request fails.
    val tokenBalanceState = remember { mutableStateOf(0.0) }
    var tokenBalance by tokenBalanceState
    // Null means the SOL balance is not known; balanceLoaded tells "still loading" apart from
    // "failed".
    val solBalanceState = remember { mutableStateOf<Double?>(null) }
    var solBalance by solBalanceState
    // Combined with a null solBalance, this makes the swap card show "Unavailable" instead of
    // "Loading...".
    val balanceLoadedState = remember { mutableStateOf(false) }
    var balanceLoaded by balanceLoadedState
    // Keyed on the mint, so another token's trades never show under this one.
    var trades by remember(token.mintAddress) { mutableStateOf<List<Trade>>(emptyList()) }
    // Null means there is no quote, which keeps the submit button disabled.
    val swapPreviewState = remember { mutableStateOf<SwapQuote?>(null) }
    var swapPreview by swapPreviewState
    val quoteLoadingState = remember { mutableStateOf(false) }
    var quoteLoading by quoteLoadingState
    // A non-null value adds a banner item to the list; closing the banner sets it back to null.
    val tradeMessageState = remember { mutableStateOf<TradeMessage?>(null) }
    var tradeMessage by tradeMessageState

    // Restarts, cancelling any run still going, whenever the mint or the wallet key changes. The
    // balance is fetched first and the trades after it, one after the other.
    LaunchedEffect(token.mintAddress, wallet.publicKey) {
        // Cleared first, so that a previous failure shows "Loading..." again during the reload
        // rather than "Unavailable".
        balanceLoaded = false
        runCatching { ApiClient.getWalletBalance(wallet.publicKey, token.mintAddress) }
            .onSuccess {
                solBalance = it.sol
                tokenBalance = it.tokenBalance
            }
            .onFailure {
                // On failure the SOL balance becomes unknown and the token balance drops to zero;
                // nothing else reports the error.
                solBalance = null
                tokenBalance = 0.0
            }
        // Set after either branch, so the swap card can tell a finished load from one still in
        // progress.
        balanceLoaded = true
        // Without a pool address no trades are requested, and the list keeps what it already held
        // for this mint.
        if (token.poolAddress.isBlank()) return@LaunchedEffect
        // At most 10 trades are requested; on failure this mint's previous list stays.
        runCatching { ApiClient.getRecentTrades(token.mintAddress, 10) }
            .onSuccess { trades = it }
    }

    // Any change to these keys cancels the running block, including its delay, so the delay works
    // as a debounce. Typing "0", "0.", "0.5" quickly sends only one request, for 0.5.
    LaunchedEffect(activeTab, buyAmount, sellAmount, token.mintAddress) {
        // Any tab value other than "buy" reads the sell amount.
        val amount = if (activeTab == "buy") buyAmount.toDoubleOrNull() else sellAmount.toDoubleOrNull()
        // An empty string or "." parses to null and "0" gives 0.0; both clear the preview without
        // sending a request.
        if (amount == null || amount <= 0.0) {
            swapPreview = null
            quoteLoading = false
            return@LaunchedEffect
        }
        // The old quote is dropped before waiting, so the button stays disabled and the preview
        // shows loading until the new amount has its own quote.
        swapPreview = null
        quoteLoading = true
        // Waits 500 ms before requesting, which gives a newer key change time to cancel this run.
        delay(500)
        runCatching { ApiClient.getSwapQuote(token.mintAddress, activeTab, amount) }
            .onSuccess { swapPreview = it }
            .onFailure { swapPreview = null }
        // Cleared after success or failure; a failed request leaves the preview null, so the
        // button stays disabled.
        quoteLoading = false
    }

    // The top bar's back button calls onBack; the list below is padded by the scaffold's insets.
    Scaffold(
        topBar = {
            TopAppBar(
                title = `ComposableSingletons$TokenDetailScreenKt`.`lambda$91226848`,
                navigationIcon = {
                    IconButton(onClick = onBack, content = `ComposableSingletons$TokenDetailScreenKt`.`lambda$-143202049`)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = RnBackground),
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(RnBackground)
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp),
        ) {
            // Header item: avatar, name, symbol, an optional handle, then the price when one is
            // known.
            item {
                Column(modifier = Modifier.padding(bottom = 16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        TokenAvatar(token.imageUri, token.symbol)
                        Spacer(Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = token.name,
                                color = RnText,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.titleMedium,
                            )
                            Text(
                                text = token.symbol,
                                color = RnTextSecondary,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            // The handle is shown only when it is neither null nor blank, with "@"
                            // added in front.
                            token.twitterHandle?.takeIf { it.isNotBlank() }?.let {
                                Text(
                                    text = "@$it",
                                    color = RnTextSecondary,
                                    style = MaterialTheme.typography.labelMedium,
                                )
                            }
                        }
                    }
                    // Six decimals using the default locale, so 0.0001234 shows as "$0.000123"; no
                    // price line appears when the price is null.
                    token.price?.let {
                        Text(
                            text = "$" + String.format("%.6f", it),
                            color = RnText,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.displaySmall,
                        )
                    }
                }
            }
            // Chip row; the weighted spacer pushes the watchlist star to the far end.
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AssistChip(
                        onClick = {},
                        label = `ComposableSingletons$TokenDetailScreenKt`.`lambda$-1191294204`,
                        colors = AssistChipDefaults.assistChipColors(
                            containerColor = RnSuccess.copy(alpha = 0.12f)
                        ),
                    )
                    Spacer(Modifier.weight(1f))
                    // Destructured into a state whose value set is checked for this mint and a
                    // toggle callback. A filled, primary-tinted star means the mint is already in
                    // the set.
                    val (watchedMints, toggleWatch) = rememberWatchlist()
                    // Tapping hands the toggle an entry built from this token; whether it is added
                    // or removed is up to the toggle.
                    IconButton(onClick = { toggleWatchlistItem(toggleWatch, token) }) {
                        Icon(
                            imageVector = if (watchedMints.value.contains(token.mintAddress)) Icons.Filled.Star
                            else Icons.Filled.StarBorder,
                            contentDescription = "Toggle watchlist",
                            tint = if (watchedMints.value.contains(token.mintAddress)) PgPrimary else RnTextSecondary,
                        )
                    }
                }
            }
            // Each optional item below is added only when its field is neither null nor blank, so
            // missing data leaves no empty gap.
            if (!token.description.isNullOrBlank()) {
                item {
                    Text(
                        text = token.description,
                        color = RnText,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(bottom = 20.dp),
                    )
                }
            }
            // Media is cropped to a 16:9 box with rounded corners, and the input background colour
            // shows behind it while loading.
            if (!token.mediaUrl.isNullOrBlank()) {
                item {
                    AsyncImage(
                        model = token.mediaUrl,
                        contentDescription = token.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(16f / 9f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(RnInputBg),
                        contentScale = ContentScale.Crop,
                    )
                    // The spacer sits inside the same item, so the gap goes away together with the
                    // image.
                    Spacer(Modifier.height(20.dp))
                }
            }
            // Shows a full-width outlined button that opens the source link outside the app.
            if (!token.sourceUri.isNullOrBlank()) {
                item {
                    val sourceUri = token.sourceUri
                    // Remembered on context and link, so the click lambda stays the same instance
                    // across recompositions.
                    val onOpen = remember(context, sourceUri) { { openExternalUrl(context, sourceUri) } }
                    OutlinedButton(
                        onClick = onOpen,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 20.dp),
                        shape = RoundedCornerShape(8.dp),
                        content = `ComposableSingletons$TokenDetailScreenKt`.`lambda$298797804`,
                    )
                }
            }
            // The chart takes the mint address; its page is built from it inside BirdeyeChart.
            item {
                BirdeyeChart(tokenAddress = token.mintAddress, modifier = Modifier.padding(bottom = 20.dp))
            }
            item {
                DetailStatsCard(token)
            }
            // The panel gets the state holders rather than their values, so its callbacks and
            // submitSwap write straight into this screen's state.
            item {
                tradePanel(
                    token = token,
                    activeTab = activeTabState,
                    buyAmount = buyAmountState,
                    sellAmount = sellAmountState,
                    scope = scope,
                    wallet = wallet,
                    walletController = walletController,
                    onWalletChanged = onWalletChanged,
                    solBalance = solBalanceState,
                    balanceLoaded = balanceLoadedState,
                    tokenBalance = tokenBalanceState,
                    swapPreview = swapPreviewState,
                    quoteLoading = quoteLoadingState,
                    tradeInProgress = tradeInProgressState,
                    tradeMessage = tradeMessageState,
                )
            }
            // The banner item exists only while a message is set; its close action nulls the
            // state, which removes the item on the next composition.
            tradeMessage?.let { message ->
                item {
                    tradeMessageItem(message = message, tradeMessage = tradeMessageState)
                }
            }
            // The trades card is left out entirely while the list is empty, for example before
            // loading or when there is no pool address.
            if (trades.isNotEmpty()) {
                item {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dp, RnInputBg, RoundedCornerShape(12.dp)),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = RnCard),
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text(
                                text = "Recent Trades",
                                color = RnText,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.titleMedium,
                            )
                            Spacer(Modifier.height(12.dp))
                            // One row per trade: timestamp on the left taking the spare width,
                            // then the side, then the amount.
                            trades.forEach { trade ->
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .border(0.dp, Color.Transparent)
                                        .padding(vertical = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        text = trade.timestamp,
                                        modifier = Modifier.weight(1f),
                                        color = RnTextSecondary,
                                        style = MaterialTheme.typography.labelSmall,
                                    )
                                    // Only an exact "buy" gets the success colour; any other type
                                    // string gets the error colour.
                                    Text(
                                        text = trade.type.uppercase(),
                                        modifier = Modifier.padding(end = 12.dp),
                                        color = if (trade.type == "buy") RnSuccess else RnError,
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.labelSmall,
                                    )
                                    // Two decimals in the default locale, so 1234.567 shows as
                                    // "1234.57" followed by the symbol.
                                    Text(
                                        text = "${"%.2f".format(trade.amount)} ${token.symbol}",
                                        color = RnText,
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.labelSmall,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Embeds a third-party candle chart page for one token address in a WebView inside a fixed-height
 * rounded card.
 */
@Composable
fun BirdeyeChart(tokenAddress: String, modifier: Modifier = Modifier) {
    // Rebuilt only when the address changes; the address goes into the path and every query
    // parameter is fixed.
    val embedUrl = remember(tokenAddress) {
        "https://birdeye.so/tv-widget/$tokenAddress?chain=solana&viewMode=pair&chartInterval=60&chartType=CANDLE&chartTimezone=Asia%2FSingapore&chartLeftToolbar=show&theme=light"
    }

    // Fixed at 400 dp tall, so the WebView, which fills its parent, always has a bounded size
    // inside the lazy list.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(400.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(rnCard)
            .border(1.dp, rnInputBg, RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center
    ) {
        // The factory runs once, when the view is created; update runs on later recompositions and
        // reuses the same WebView.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    setBackgroundColor(android.graphics.Color.WHITE)
                    // With a default client set, pages the widget navigates to open inside this
                    // WebView instead of being handed to another app.
                    webViewClient = WebViewClient()
                    settings.apply {
                        // The page loads with script and DOM storage turned on; media playback
                        // waits for a user gesture.
                        javaScriptEnabled = true
                        domStorageEnabled = true
                        cacheMode = WebSettings.LOAD_DEFAULT
                        mediaPlaybackRequiresUserGesture = true
                    }
                    // Loads the first URL at creation; the later update check compares against
                    // this URL.
                    loadUrl(embedUrl)
                }
            },
            modifier = Modifier
                .fillMaxSize(),
            update = { webView ->
                // Reload only when the chart URL differs from what is shown
                if (webView.url != embedUrl) {
                    webView.loadUrl(embedUrl)
                }
            }
        )
    }
}
/**
 * Three fixed rows; the numbers are formatted by formatCurrency and formatCompact before StatRow
 * gets them.
 */
@Composable
fun DetailStatsCard(token: TokenDetail) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp)
            .border(1.dp, rnInputBg, RoundedCornerShape(12.dp)),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = rnCard)
    ) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            StatRow("Market Cap", formatCurrency(token.marketCap))
            StatRow("24h Volume", formatCurrency(token.volume24h))
            StatRow("Holders", formatCompact(token.holderCount))
        }
    }
}
/**
 * The label sits at the start and the value at the end; SpaceBetween puts all free width between
 * them.
 */
@Composable
fun StatRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            color = rnTextSecondary
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            color = rnText
        )
    }
}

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
            // A known balance shows four decimals, so 1.23456 becomes "1.2346 SOL". An unknown
            // balance shows "Unavailable" once loading has finished, and "Loading..." before that.
            BalanceBlock("SOL Balance", when {
                solBalance != null -> "%.4f SOL".format(solBalance)
                solUnavailable -> "Unavailable"
                else -> "Loading..."
            }, Modifier.weight(1f))
            // The token balance always has a number, so before loading and after a failure it
            // reads "0.0000".
            BalanceBlock("${detail.symbol} Balance", "%.4f ${detail.symbol}".format(tokenBalance), Modifier.weight(1f))
        }

        // Buy / Sell tabs
        Row(Modifier.fillMaxWidth().padding(bottom = 16.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // Each tab only reports its side; tradePanel decides which amount to reset.
            SwapTab("Buy", side == "buy", Modifier.weight(1f)) { onSideChange("buy") }
            SwapTab("Sell", side == "sell", Modifier.weight(1f)) { onSideChange("sell") }
        }

        // Without a quote the preview shows "0.00".
        val displayQuote = quote?.outputAmount ?: "0.00"

        // Buying takes SOL in and shows the token out; selling takes the token in and shows SOL
        // out.
        if (side == "buy") {
            SwapInput(buyAmount, "SOL", onBuyAmountChange)
            // Labels are parsed to Double and turned back into text by tradePanel, so "1" becomes
            // "1.0" in the field.
            FastButtons(listOf("0.1", "0.5", "1")) { onBuyQuickAmount(it.toDouble()) }
            OutputPreview(displayQuote, detail.symbol, loadingQuote)
        } else {
            SwapInput(sellAmount, detail.symbol, onSellAmountChange)
            // "25%" becomes 25; tradePanel turns that into a share of the token balance.
            FastButtons(listOf("25%", "50%", "100%")) { onSellPercent(it.removeSuffix("%").toInt()) }
            OutputPreview(displayQuote, "SOL", loadingQuote)
        }

        // A quote must be present and not reloading, so the button stays disabled even when the
        // wallet is not yet connected.
        val buttonEnabled = !submitting && !loadingQuote && quote != null
        Button(
            onClick = onSubmit,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            enabled = buttonEnabled,
            shape = RoundedCornerShape(8.dp)
        ) {
            // The first matching case wins: submitting takes precedence over loading a quote,
            // which takes precedence over the side label.
            Text(
                text = when {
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

// A labelled balance value: a secondary-coloured label above the semibold value.
@Composable
fun BalanceBlock(label: String, value: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        Text(label, color = rnTextSecondary, style = MaterialTheme.typography.labelMedium)
        Spacer(Modifier.height(4.dp))
        Text(value, color = rnText, fontWeight = FontWeight.SemiBold)
    }
}

// A selectable tab; the active one gets a blue border and blue text.
@Composable
fun SwapTab(
    label: String,
    active: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The inactive tab keeps a zero-width transparent border, so both tabs use the same modifier
    // chain.
    Box(
        modifier = modifier
            .height(42.dp)
            .clickable(onClick = onClick)
            .border(
                width = if (active) 2.dp else 0.dp,
                color = if (active) rnPrimaryBlue else Color.Transparent,
            )
            .padding(horizontal = 0.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = if (active) rnPrimaryBlue else rnTextSecondary, fontWeight = FontWeight.SemiBold)
    }
}

// A row holding a decimal value field and a unit label; input that isn't a plain decimal is ignored.
@Composable
fun SwapInput(value: String, unit: String, onValue: (String) -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(56.dp)
            .clip(RoundedCornerShape(8.dp)).background(rnInputBg)
            .border(1.dp, rnBorder, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // The placeholder is drawn in the same Box beneath the field and is shown only while
            // the value is blank.
            if (value.isBlank()) Text("0.0", color = Color(0xFF6B7280), style = MaterialTheme.typography.titleMedium)
            // Edits that are blank or match digits with at most one dot are passed on, including
            // "." and ".5". Others, such as "1.2.3" or "-1", are dropped, so the field keeps its
            // previous text.
            BasicTextField(
                value, { if (it.isBlank() || it.matches(Regex("^\\d*\\.?\\d*$"))) onValue(it) },
                singleLine = true,
                textStyle = MaterialTheme.typography.titleMedium.copy(color = rnText, fontWeight = FontWeight.SemiBold),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth()
            )
        }
        Spacer(Modifier.width(12.dp))
        Text(unit, color = rnTextSecondary, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
    // This spacer sits outside the Row, so it is placed in the caller's column below the input.
    Spacer(Modifier.height(12.dp))
}

// A row of tappable label buttons, and the output preview that shows an amount
// with its symbol or a loading indicator.
@Composable
fun FastButtons(labels: List<String>, onClick: (String) -> Unit) {
    // Every button is weighted equally, so three labels split the row into thirds with 8 dp gaps.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        labels.forEach { label ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(RnInputBg)
                    .border(1.dp, RnBorder, RoundedCornerShape(8.dp))
                    .clickable { onClick(label) }
                    .padding(horizontal = 0.dp, vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label, color = RnPrimaryBlue, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
            }
        }
    }
    // Like SwapInput, this emits a trailing gap into the caller's column.
    Spacer(Modifier.height(12.dp))
}

@Composable
fun OutputPreview(amount: String, symbol: String, loading: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(RnBackground)
            .border(1.dp, RnBorder, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("You'll receive", color = Color(0xFF6B7280), style = MaterialTheme.typography.labelMedium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // While loading, the amount and symbol are replaced by a small spinner and the word
            // "Loading".
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), color = RnPrimaryBlue, strokeWidth = 2.dp)
                Spacer(Modifier.width(8.dp))
                Text("Loading", color = RnTextSecondary, fontWeight = FontWeight.SemiBold)
            } else {
                Text(amount, color = RnText, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.width(8.dp))
                Text(symbol, color = RnPrimaryBlue, fontWeight = FontWeight.Medium)
            }
        }
    }
}

// Banner showing the outcome of a trade, tinted by success or error, with a close button.
@Composable
fun MessageBanner(
    message: TradeMessage,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The success flag picks the tint, which is used at 10% alpha for the fill and at full
    // strength for the border.
    val color = if (message.success) RnSuccess else RnError
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(color.copy(alpha = 0.10f))
            .border(1.dp, color, RoundedCornerShape(12.dp))
            .padding(16.dp),
    ) {
        // The end padding keeps long text from running under the close "x" pinned at the top end.
        Column(Modifier.padding(end = 28.dp)) {
            Text(message.title, color = RnText, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text(message.message, color = Color(0xFFC9D1D9), style = MaterialTheme.typography.bodyMedium)
        }
        // Padding is applied after clickable, so the touch area covers the glyph plus 4 dp around
        // it.
        Text("x", color = RnTextSecondary, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.align(Alignment.TopEnd).clickable(onClick = onClose).padding(4.dp))
    }
}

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
    // The whole flow runs in the screen's scope; every path ends with swapping set back to false.
    scope.launch {
        // The old message is cleared at the start, so a previous banner disappears as soon as the
        // user submits again.
        swapping.value = true
        tradeMessage.value = null
        // When not connected, a tap only connects and returns without trading. The wallet checked
        // is the one captured when the panel was last composed.
        if (!wallet.connected) {
            swapping.value = false
            val connected = walletController.connect()
            // The caller gets the connect result whether or not it succeeded; a message is shown
            // only on success.
            onWallet(connected)
            if (connected.connected) tradeMessage.value = TradeMessage(true, "Wallet Connected", "Wallet connected. Enter an amount to start trading.")
            return@launch
        }

        // The amount is read from the active tab at run time, the same way the quote effect reads
        // it.
        val amount = (if (activeTab.value == "buy") buyAmount.value else sellAmount.value).toDoubleOrNull()
        // An empty, unparseable, zero or negative amount, for example "0" or "", stops here with a
        // failure message.
        if (amount == null || amount <= 0) {
            tradeMessage.value = TradeMessage(false, "Trade Failed", "Please enter a valid amount")
            swapping.value = false
            return@launch
        }

        // Any exception from preparing, decoding or signing and sending turns into a failure and
        // reaches the message mapping below.
        val result = runCatching {
            // ApiClient builds the transaction server-side for the wallet's public key; buy and
            // sell use separate calls.
            val prepared = if (activeTab.value == "buy") ApiClient.prepareBuy(wallet.publicKey, amount, token.mintAddress)
            else ApiClient.prepareSell(wallet.publicKey, amount, token.mintAddress)
            // The prepared transaction is turned into bytes before the wallet controller signs and
            // sends it.
            val txBytes = decodeTransactionBytes(prepared.transaction)
            val signature = walletController.signAndSendTransaction(txBytes)
            // The signature is paired with the expected output, but only the expected output is
            // used afterwards.
            signature to prepared.expectedOutput
        }

        result.onSuccess { (_, expected) ->
            val isBuy = activeTab.value == "buy"
            val receivedToken = if (isBuy) token.symbol else "SOL"
            val paidToken = if (isBuy) "SOL" else token.symbol
            // Uses the server's expected output first, then the last quote's output, and falls
            // back to an empty string.
            val receivedAmount = expected ?: swapPreview.value?.outputAmount ?: ""
            // For example, buying with 0.5 and an expected "1200" reads "Swapped 0.5 SOL for 1200"
            // followed by the token symbol.
            tradeMessage.value = TradeMessage(
                true,
                if (isBuy) "Purchase Successful!" else "Sale Successful!",
                "Swapped ${amount} $paidToken for ${receivedAmount} $receivedToken",
            )
            // Resetting the amounts restarts the quote effect; buy goes back to "0.1" and gets a
            // fresh quote.
            buyAmount.value = "0.1"
            sellAmount.value = ""
        }.onFailure { error ->
            val message = when {
                // Substrings are checked in order and the first match wins, so a message
                // containing both "insufficient" and "network" gets the balance text. A null
                // message falls through to the default text.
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
            // Failures always carry the same title; only the body changes.
            tradeMessage.value = TradeMessage(false, "Trade Failed", message)
        }
        // Reached after both success and failure; the early returns above reset the flag
        // themselves.
        swapping.value = false
    }
}

/**
 * The entry carries the mint, symbol and name; the mint is also the key the screen uses to check
 * the star state.
 */
private fun toggleWatchlistItem(toggle: (WatchlistEntry) -> Unit, token: TokenDetail) {
    toggle(WatchlistEntry(token.mintAddress, token.symbol, token.name))
}

/**
 * Opens the link with a generic view intent, so any app that handles the URI can take it.
 */
private fun openExternalUrl(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * Wraps SwapCardContent in a bordered card and turns its callbacks into writes on the screen's
 * state holders.
 */
@Composable
private fun LazyItemScope.tradePanel(
    token: TokenDetail,
    activeTab: MutableState<String>,
    buyAmount: MutableState<String>,
    sellAmount: MutableState<String>,
    scope: CoroutineScope,
    wallet: WalletState,
    walletController: WalletController,
    onWalletChanged: (WalletState) -> Unit,
    solBalance: MutableState<Double?>,
    balanceLoaded: MutableState<Boolean>,
    tokenBalance: MutableState<Double>,
    swapPreview: MutableState<SwapQuote?>,
    quoteLoading: MutableState<Boolean>,
    tradeInProgress: MutableState<Boolean>,
    tradeMessage: MutableState<TradeMessage?>,
) {
    // Delegating to the passed holders makes each assignment here update the screen's state
    // directly.
    var sideValue by activeTab
    var buyAmountValue by buyAmount
    var sellAmountValue by sellAmount
    // The sell-percent callback takes that share of the token balance, so a balance of 2.0 at 50
    // gives "1.0". A quick buy amount is written into the buy amount as text.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp)
            .border(1.dp, RnInputBg, RoundedCornerShape(12.dp)),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = RnCard),
    ) {
        // Values are read through .value here, so this item recomposes whenever the screen's state
        // changes.
        SwapCardContent(
            detail = token,
            side = sideValue,
            submitting = tradeInProgress.value,
            solBalance = solBalance.value,
            tokenBalance = tokenBalance.value,
            buyAmount = buyAmountValue,
            sellAmount = sellAmountValue,
            quote = swapPreview.value,
            loadingQuote = quoteLoading.value,
            // A balance that has loaded without a SOL figure is unknown, not still loading.
            solUnavailable = balanceLoaded.value && solBalance.value == null,
            onSideChange = { chosen ->
                sideValue = chosen
                // Switching to buy presets a default amount; switching to sell clears the sell amount
                if (chosen == "buy") buyAmountValue = "0.1" else sellAmountValue = ""
            },
            onBuyAmountChange = { buyAmountValue = it },
            onSellAmountChange = { sellAmountValue = it },
            onBuyQuickAmount = { buyAmountValue = it.toString() },
            onSellPercent = { sellAmountValue = (tokenBalance.value * (it / 100.0)).toString() },
            onSubmit = {
                submitSwap(
                    scope = scope,
                    wallet = wallet,
                    walletController = walletController,
                    onWallet = onWalletChanged,
                    swapping = tradeInProgress,
                    tradeMessage = tradeMessage,
                    activeTab = activeTab,
                    buyAmount = buyAmount,
                    sellAmount = sellAmount,
                    token = token,
                    swapPreview = swapPreview,
                )
            },
        )
    }
}
/**
 * Closing sets the shared message to null, and the screen then removes this banner's item.
 */
@Composable
private fun LazyItemScope.tradeMessageItem(
    message: TradeMessage,
    tradeMessage: MutableState<TradeMessage?>,
) {
    MessageBanner(message = message, onClose = { tradeMessage.value = null }, modifier = Modifier.padding(bottom = 20.dp))
}
/**
 * Draws a 50 dp circle showing the token image, or the symbol's first character when there is no
 * image URL.
 */
@Composable
fun TokenAvatar(url: String?, symbol: String) {
    Box(
        modifier = Modifier
            .size(50.dp)
            .clip(CircleShape)
            .background(rnInputBg),
        contentAlignment = Alignment.Center,
    ) {
        if (!url.isNullOrBlank()) {
            AsyncImage(
                model = url,
                contentDescription = symbol,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            // An empty or blank first character falls back to "?", for example when the symbol is
            // "".
            Text(
                text = symbol.take(1).ifBlank { "?" },
                color = rnPrimaryBlue,
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
