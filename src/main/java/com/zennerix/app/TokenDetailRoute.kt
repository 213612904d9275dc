package com.zennerix.app

import androidx.compose.runtime.Composable

/**
 * Wraps TokenDetailScreen; the wallet is captured at construction, so updated state needs a new
 * instance.
 */
class TokenDetailRoute(private val walletState: WalletState,
                       private val walletController: WalletController,
                       private val token: TokenDetail,
                       private val onBack: () -> Unit,
                       private val onWalletChanged: (WalletState) -> Unit) {
    @Composable
    fun Content() = TokenDetailScreen(walletState, walletController, token, onBack, onWalletChanged)
}
