/*
 * Sets up the app's only activity: paints both system bars in the background colour, builds one
 * WalletController from an activity-result sender and a private "wallet" preferences file, then
 * shows ZenneRixApp with it.
 */
package com.zennerix.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.toArgb
import com.solana.mobilewalletadapter.clientlib.ActivityResultSender

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Match status/nav bar to the background color
        window.statusBarColor = PgBackground.toArgb()
        window.navigationBarColor = PgBackground.toArgb()
        window.decorView.systemUiVisibility = 0 // ensure icons are light-on-dark

        // Built inside onCreate so the controller can start wallet requests through this activity.
        val sender = ActivityResultSender(this)
        val prefs = getSharedPreferences("wallet", MODE_PRIVATE)
        val walletController = WalletController(sender, prefs)
        setContent { ZenneRixApp(walletController) }
    }
}
