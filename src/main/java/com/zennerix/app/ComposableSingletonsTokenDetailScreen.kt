/*
 * Holds four fixed pieces of token detail UI: a title, a back-arrow icon, a "GameFi" label and an
 * icon-plus-text row for "View Source". Each is a val created once with the object, so every
 * caller gets the same lambda instance.
 */
package com.zennerix.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas of the token detail screen that capture no state, kept
 * as singletons so their identity stays stable across recompositions.
 */
object `ComposableSingletons$TokenDetailScreenKt` {

    /**
     * The title uses rnText, the same color as the back icon's tint below, so the two match.
     */
    internal val `lambda$91226848`: @Composable () -> Unit = {
        Text(text = "Token Details", color = rnText)
    }

    /**
     * The "Back" description gives screen readers a label, since the icon shows no text.
     */
    internal val `lambda$-143202049`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = rnText,
        )
    }

    /**
     * Uses rnSuccess instead of rnText, and takes labelMedium from the current MaterialTheme
     * typography.
     */
    internal val `lambda$-1191294204`: @Composable () -> Unit = {
        Text(
            text = "GameFi",
            color = rnSuccess,
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * The RowScope receiver means this lambda must be placed in a row-based slot. The icon's
     * description is null because the adjacent "View Source" text already names the action, and an
     * 8dp spacer separates the two.
     */
    internal val `lambda$298797804`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.OpenInNew,
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "View Source")
    }
}
