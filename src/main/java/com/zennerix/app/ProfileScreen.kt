/*
 * Renders the profile tab, which switches between a main list, a watchlist sub-screen and an about
 * sub-screen using one saved string key. Wallet state is hoisted: the screen only reads the
 * `wallet` it is given and reports every change through `onWalletChanged`, so the caller must feed
 * the new state back in for the UI to update. Connect and disconnect run on a composition-scoped
 * coroutine that first publishes a connecting state and then publishes the controller's result.
 * `MeRow` supplies the clickable navigation cards used by the main list.
 */
package com.zennerix.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@Composable
fun MeScreen(
    wallet: WalletState,
    walletController: WalletController,
    onWalletChanged: (WalletState) -> Unit,
    onOpenToken: (TokenDetail) -> Unit
) {
    // Because the key is stored with rememberSaveable, the open sub-screen survives recreation;
    // any value other than the two named keys falls through to the main list.
    var screen by rememberSaveable { mutableStateOf("main") }
    // Read once here so the clipboard handler and the link intent below use the same context.
    val context = LocalContext.current
    when (screen) {
        "watchlist" -> WatchlistScreen(onBack = { screen = "main" }, onOpenToken = onOpenToken)
        "about" -> AboutScreen(onBack = { screen = "main" })
        else -> {
            // The scope belongs only to the main branch, so switching to a sub-screen leaves the
            // composition and cancels any connect or disconnect still running.
            val scope = rememberCoroutineScope()
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                item {
                    Card(
                        modifier = Modifier.border(1.dp, rnBorder, RoundedCornerShape(16.dp)),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = darkSurface)
                    ) {
                        Column(Modifier.padding(16.dp)) {
                            SectionTitle("Wallet")
                            // The connected flag alone picks between the account view and the
                            // connect prompt; the error text is shown only in the disconnected
                            // branch.
                            if (wallet.connected) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(shortAddress(wallet.publicKey), Modifier.weight(1f), color = rnText, fontWeight = FontWeight.Bold)
                                    // Copies the full public key, not the shortened form shown in
                                    // the text beside it.
                                    IconButton(onClick = {
                                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                        clipboard.setPrimaryClip(ClipData.newPlainText("wallet", wallet.publicKey))
                                    }) {
                                        Icon(Icons.Filled.ContentCopy, contentDescription = "Copy address", tint = rnTextSecondary)
                                    }
                                }
                                // A label that is null, empty or only whitespace is skipped
                                // entirely, spacer included.
                                wallet.accountLabel?.takeIf { it.isNotBlank() }?.let {
                                    Text(it, color = rnTextSecondary)
                                    Spacer(Modifier.height(8.dp))
                                }
                                OutlinedButton(
                                    onClick = {
                                        scope.launch {
                                            // Both updates go out in order: first a connecting
                                            // state with any earlier error cleared, then whatever
                                            // the controller returns once disconnect finishes.
                                            onWalletChanged(wallet.copy(connecting = true, error = null))
                                            onWalletChanged(walletController.disconnect())
                                        }
                                    },
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    Icon(Icons.Filled.Logout, contentDescription = null)
                                    Spacer(Modifier.width(8.dp))
                                    Text("Disconnect")
                                }
                            } else {
                                Text("You are browsing ZenneRix without a wallet. Connect to trade non-custodially.", color = rnTextSecondary)
                                Spacer(Modifier.height(12.dp))
                                Button(
                                    onClick = {
                                        scope.launch {
                                            // Publishing connecting first lets the button label
                                            // switch to "Connecting" on the next recomposition
                                            // while the controller call is suspended.
                                            onWalletChanged(wallet.copy(connecting = true, error = null))
                                            // A failed connect falls back to a fresh state carrying the error message;
                                            // a cancelled one only clears the connecting flag.
                                            runCatching { walletController.connect() }.fold(
                                                onSuccess = { onWalletChanged(it) },
                                                onFailure = { onWalletChanged(if (it is CancellationException) wallet.copy(connecting = false, error = null) else WalletState(error = it.message)) },
                                            )
                                        }
                                    },
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    // The label comes from the hoisted state, so it changes only
                                    // after the caller passes the updated wallet back in.
                                    Text(if (wallet.connecting) "Connecting" else "Connect Wallet")
                                }
                                // For example, a connect that throws with message "timeout"
                                // produces a fresh state whose error is "timeout", and that text
                                // appears here under the button.
                                wallet.error?.let {
                                    Spacer(Modifier.height(8.dp))
                                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                    }
                }
                // The remaining items appear whether or not a wallet is connected.
                item { SectionTitle("Portfolio") }
                // Changing the saved key swaps the whole screen for the watchlist; its back
                // callback resets the key to "main".
                item { MeRow("Watchlist", "Games you follow") { screen = "watchlist" } }
                // Same mechanism as the watchlist row, switching to the about screen.
                item { MeRow("About / Methodology", "Non-custodial disclaimer & data sources") { screen = "about" } }
                item {
                    Card(
                        modifier = Modifier
                            .border(1.dp, rnBorder, RoundedCornerShape(16.dp))
                            .clickable { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://x.com/example_studio"))) },
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = darkSurface)
                    ) {
                        // The weighted column takes the remaining width, keeping the trailing icon
                        // pinned to the right edge.
                        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text("Follow ZenneRix on X", color = rnText, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleMedium)
                                Text("@example_studio for launches, updates, and builder notes", color = rnTextSecondary, style = MaterialTheme.typography.bodyMedium)
                            }
                            Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null, tint = rnTextSecondary)
                        }
                    }
                }
            }
        }
    }
}

/**
 * A full-width navigation card with a bold title and a secondary subtitle; tapping anywhere on it
 * calls `onClick`.
 */
@Composable
fun MeRow(label: String, subtitle: String, onClick: () -> Unit) {
    // Passing onClick to the Card itself makes the whole surface the tap target, so no separate
    // clickable modifier is needed.
    Card(
        onClick = onClick,
        modifier = Modifier.border(1.dp, rnBorder, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = darkSurface)
    ) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f lets long subtitles wrap inside the column instead of pushing the icon off
            // the row.
            Column(Modifier.weight(1f)) {
                Text(label, color = rnText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text(subtitle, color = rnTextSecondary, style = MaterialTheme.typography.bodyMedium)
            }
            // The icon is decorative with no content description, so accessibility services read
            // only the two text lines.
            Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null, tint = rnTextSecondary)
        }
    }
}
