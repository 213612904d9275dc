/*
 * Holds wallet state, controller and two callbacks; Content passes all four unchanged to MeScreen.
 */
package com.zennerix.app

import androidx.compose.runtime.Composable

class MeTabScreen(private val wallet: WalletState,
                  private val walletController: WalletController,
                  private val onWalletChanged: (WalletState) -> Unit,
                  private val onOpenToken: (TokenDetail) -> Unit) {
    @Composable
    fun Content() =
        MeScreen(wallet, walletController, onWalletChanged, onOpenToken)
}
