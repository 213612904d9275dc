package com.zennerix.app

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun BirdeyeChart(tokenAddress: String, modifier: Modifier = Modifier) {
    // Keyed on tokenAddress so the URL string is rebuilt only when the token changes, which lets
    // the update block below compare against it.
    val embedUrl = remember(tokenAddress) {
        "https://birdeye.so/tv-widget/$tokenAddress?chain=solana&viewMode=pair&chartInterval=60&chartType=CANDLE&chartTimezone=Asia%2FSingapore&chartLeftToolbar=show&theme=light"
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(400.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(rnCard)
            .border(1.dp, rnInputBg, RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center
    ) {
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // White matches the light theme requested in the URL.
                    setBackgroundColor(android.graphics.Color.WHITE)
                    // With a WebViewClient set, navigation inside the chart stays in this WebView
                    // instead of being handed to an external browser.
                    webViewClient = WebViewClient()
                    settings.apply {
                        // The embedded page runs on scripts and would not render without
                        // JavaScript.
                        javaScriptEnabled = true
                        // Lets the page use localStorage.
                        domStorageEnabled = true
                        cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
                        // Media on the page never autoplays without a tap.
                        mediaPlaybackRequiresUserGesture = true
                    }
                    // The first load happens here; update only reloads when the URL differs.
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
 * Label sits at the left and value at the right. Top alignment keeps the first lines level if
 * either text wraps.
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
