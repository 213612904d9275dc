package com.zennerix.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.delay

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
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Tab and amounts use rememberSaveable so they survive configuration changes; balances, quote
    // and messages are refetched or reset instead.
    val activeTabState = rememberSaveable { mutableStateOf("buy") }
    var activeTab by activeTabState
    val buyAmountState = rememberSaveable { mutableStateOf("0.1") }
    var buyAmount by buyAmountState
    val sellAmountState = rememberSaveable { mutableStateOf("") }
    var sellAmount by sellAmountState
    // Held as State objects, not only delegates, so tradePanel can read and write the same values
    // this screen shows.
    val tradeInProgressState = remember { mutableStateOf(false) }
    var tradeInProgress by tradeInProgressState
    val tokenBalanceState = remember { mutableStateOf(0.0) }
    var tokenBalance by tokenBalanceState
    val solBalanceState = remember { mutableStateOf<Double?>(null) }
    var solBalance by solBalanceState
    val balanceLoadedState = remember { mutableStateOf(false) }
    var balanceLoaded by balanceLoadedState
    var trades by remember { mutableStateOf<List<Trade>>(emptyList()) }
    val swapPreviewState = remember { mutableStateOf<SwapQuote?>(null) }
    var swapPreview by swapPreviewState
    val quoteLoadingState = remember { mutableStateOf(false) }
    var quoteLoading by quoteLoadingState
    val tradeMessageState = remember { mutableStateOf<TradeMessage?>(null) }
    var tradeMessage by tradeMessageState

    // Reruns when the mint or the wallet key changes, so balances always match the token and
    // wallet now shown.
    LaunchedEffect(token.mintAddress, wallet.publicKey) {
        // Stays false during the request so the trade panel can tell a pending balance from a
        // loaded one.
        balanceLoaded = false
        runCatching { ApiClient.getWalletBalance(wallet.publicKey, token.mintAddress) }
            .onSuccess {
                solBalance = it.sol
                tokenBalance = it.tokenBalance
            }
            .onFailure {
                // A null SOL balance means "unknown" rather than zero; the token balance falls
                // back to 0.0.
                solBalance = null
                tokenBalance = 0.0
            }
        // Set on both success and failure, so loading never stays stuck after a failed request.
        balanceLoaded = true
        // Without a pool address no trades are requested, and the list keeps what it already held.
        if (token.poolAddress.isBlank()) return@LaunchedEffect
        // At most 10 trades are requested; on failure the previous list stays.
        runCatching { ApiClient.getRecentTrades(token.mintAddress, 10) }
            .onSuccess { trades = it }
    }

    // Any change to the tab, either amount or the mint cancels the running effect and starts a new
    // one, so the 500 ms delay works as a debounce: typing "0.15" quickly sends one quote request,
    // not four.
    LaunchedEffect(activeTab, buyAmount, sellAmount, token.mintAddress) {
        // Only the active tab's field is quoted, so the other tab's stale text has no effect on
        // it.
        val amount = if (activeTab == "buy") buyAmount.toDoubleOrNull() else sellAmount.toDoubleOrNull()
        // Blank, unparsable, zero and negative amounts clear the quote and send no request.
        if (amount == null || amount <= 0.0) {
            swapPreview = null
            quoteLoading = false
            return@LaunchedEffect
        }
        // Clear the old quote before waiting so a quote for a previous amount or side is never
        // shown next to new input.
        swapPreview = null
        quoteLoading = true
        delay(500)
        runCatching { ApiClient.getSwapQuote(token.mintAddress, activeTab, amount) }
            .onSuccess { swapPreview = it }
            .onFailure { swapPreview = null }
        quoteLoading = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                    }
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
                            token.twitterHandle?.takeIf { it.isNotBlank() }?.let {
                                Text(
                                    text = "@$it",
                                    color = RnTextSecondary,
                                    style = MaterialTheme.typography.labelMedium,
                                )
                            }
                        }
                    }
                    // The price line is shown only when a price is known; six decimals, e.g.
                    // 0.0001234 gives "$0.000123". The default locale sets the decimal separator.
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
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AssistChip(
                        onClick = {},
                        label = {
                        },
                        colors = AssistChipDefaults.assistChipColors(
                            containerColor = RnSuccess.copy(alpha = 0.12f)
                        ),
                    )
                    // Takes all free width, pushing the watchlist button to the right edge.
                    Spacer(Modifier.weight(1f))
                    // The star is filled and tinted PgPrimary only while the watched set contains
                    // this mint.
                    val (watchedMints, toggleWatch) = rememberWatchlist()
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
                    // The list uses zero spacing, so each item supplies its own bottom gap.
                    Spacer(Modifier.height(20.dp))
                }
            }
            if (!token.sourceUri.isNullOrBlank()) {
                item {
                    // The non-null assertion relies on the isNullOrBlank check just above.
                    val sourceUri = token.sourceUri!!
                    // Keyed on context and URI so the click lambda is reused across recompositions
                    // until either changes.
                    val onOpen = remember(context, sourceUri) { { openExternalUrl(context, sourceUri) } }
                    OutlinedButton(
                        onClick = onOpen,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 20.dp),
                        shape = RoundedCornerShape(8.dp),
                    ) {
                    }
                }
            }
            item {
                BirdeyeChart(mintAddress = token.mintAddress, modifier = Modifier.padding(bottom = 20.dp))
            }
            item {
                DetailStatsCard(token)
            }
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
            // The message item exists only while a message is set; the item gets the state holder
            // itself rather than a copy of the value.
            tradeMessage?.let { message ->
                item {
                    tradeMessageItem(message = message, tradeMessage = tradeMessageState)
                }
            }
            // The Recent Trades card is left out entirely when there are no trades.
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
                            // Rows are laid out eagerly inside one lazy item, which suits the
                            // short list of at most 10 trades.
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
                                    // Any type other than "buy" gets the error colour.
                                    Text(
                                        text = trade.type.uppercase(),
                                        modifier = Modifier.padding(end = 12.dp),
                                        color = if (trade.type == "buy") RnSuccess else RnError,
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.labelSmall,
                                    )
                                    // Two decimals, e.g. amount 1234.5678 gives "1234.57 "
                                    // followed by the symbol.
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
