package com.zennerix.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Composable lambdas of the shared UI that capture no state, kept as
 * singletons so their identity stays stable across recompositions.
 */
object `ComposableSingletons$SharedUiKt` {

    /**
     * Same content as the next lambda but a separate instance, so editing one label leaves the
     * other unchanged.
     */
    internal val `lambda$947726795`: @Composable RowScope.() -> Unit = {
        Text(text = "Retry")
    }

    internal val `lambda$1693175186`: @Composable RowScope.() -> Unit = {
        Text(text = "Retry")
    }
}
