/*
 * Chooses between a token detail view and the tabbed main screen, and draws the main screen with a
 * top bar, a bottom navigation bar and the content for the selected tab. ZenneRixApp holds all
 * shared state: the wallet state, the selected tab and the opened token. MainShell and the tab
 * screens only read that state and report changes back through callbacks. Opening a token replaces
 * the whole main screen until its back callback clears the selection.
 */
package com.zennerix.app

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CurrencyBitcoin
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight

@Composable
fun ZenneRixApp(walletController: WalletController) {
    MaterialTheme(colorScheme = ZenneRixDarkColorScheme()) {
        Surface(color = rnBackground) {
            val scope = rememberCoroutineScope()
            // load() runs only on first composition because of remember. After that the wallet
            // changes only through onWalletChanged, so any screen that alters the wallet must call
            // it or the state shown here goes stale.
            var walletState by remember { mutableStateOf(walletController.load()) }
            // rememberSaveable keeps the chosen tab when the activity is recreated. The opened
            // token and the wallet state use plain remember, so they are lost on recreation, and
            // the wallet is then reloaded through load().
            var tab by rememberSaveable { mutableStateOf(MainTab.Games) }
            var selectedToken by remember { mutableStateOf<TokenDetail?>(null) }
            // Copying the delegated state into a local val lets Kotlin smart-cast it to non-null.
            // A property-delegated var cannot be smart-cast.
            val token = selectedToken
            if (token != null) {
                // The detail route takes the whole surface instead of the shell. Setting the
                // selection to null in onBack recomposes back into MainShell with the saved tab
                // still selected.
                TokenDetailRoute(
                    walletState = walletState,
                    walletController = walletController,
                    token = token,
                    onBack = { selectedToken = null },
                    onWalletChanged = { walletState = it }
                ).Content()
            } else {
                MainShell(
                    selectedTab = tab,
                    onSelectTab = { tab = it },
                    wallet = walletState,
                    walletController = walletController,
                    onWalletChanged = { walletState = it },
                    onOpenToken = { selectedToken = it }
                )
            }
        }
    }
}

@Composable
fun MainShell(
    selectedTab: MainTab,
    onSelectTab: (MainTab) -> Unit,
    wallet: WalletState,
    walletController: WalletController,
    onWalletChanged: (WalletState) -> Unit,
    onOpenToken: (TokenDetail) -> Unit
) {
    // The context is read here because composition locals are only readable in composable scope,
    // and the click lambda below is not composable.
    val context = LocalContext.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = selectedTab.label,
                        color = rnText,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge
                    )
                },
                actions = {
                    // Opens the app's social profile in an external viewer
                    IconButton(onClick = {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://profile.example/studio")
                            )
                        )
                    }) {
                        Icon(
                            imageVector = Icons.Default.CurrencyBitcoin,
                            contentDescription = "X",
                            tint = rnText
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = rnBackground)
            )
        },
        bottomBar = {
            NavigationBar(containerColor = rnBackground) {
                // Items follow the declaration order of MainTab.entries. A new tab constant also
                // needs a branch in the icon mapping and in the content switch below.
                MainTab.entries.forEach { item ->
                    NavigationBarItem(
                        selected = selectedTab == item,
                        onClick = { onSelectTab(item) },
                        icon = {
                            val icon = when (item) {
                                // Because this when is used as a value, the compiler requires a
                                // branch for every MainTab constant.
                                MainTab.Games -> Icons.Default.SportsEsports
                                MainTab.Trending -> Icons.Default.Whatshot
                                MainTab.Search -> Icons.Default.Search
                                MainTab.Me -> Icons.Default.Person
                            }
                            Icon(icon, contentDescription = item.label)
                        },
                        label = { Text(item.label) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = pgPrimary,
                            selectedTextColor = pgPrimary,
                            indicatorColor = pgPrimaryContainer,
                            unselectedIconColor = rnTextSecondary,
                            unselectedTextColor = rnTextSecondary
                        )
                    )
                }
            }
        }
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            // Only the selected tab's screen is in composition. Switching tabs drops the previous
            // screen along with any state it remembered. Only the Me tab receives the wallet, the
            // controller and onWalletChanged, so it is the only tab here that can change the
            // wallet.
            when (selectedTab) {
                MainTab.Games -> GamesTabScreen(onOpenToken).Content()
                MainTab.Trending -> TrendingTabScreen(onOpenToken).Content()
                MainTab.Search -> SearchTabScreen(onOpenToken).Content()
                MainTab.Me -> MeTabScreen(wallet, walletController, onWalletChanged, onOpenToken).Content()
            }
        }
    }
}
