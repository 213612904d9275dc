package com.zennerix.app

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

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
    // Modifier order matters: clickable and border come before padding, so the whole 42dp box
    // takes taps and the border hugs its outer edge, while the 10dp vertical padding only insets
    // the label. An inactive tab gets a zero-width transparent border, so nothing is drawn.
    Box(
        modifier = modifier
            .height(42.dp)
            .clickable(onClick = onClick)
            .border(
                width = if (active) 2.dp else 0.dp,
                color = if (active) rnPrimaryBlue else androidx.compose.ui.graphics.Color.Transparent,
            )
            .padding(horizontal = 0.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The text colour follows the same active flag as the border.
        Text(label, color = if (active) rnPrimaryBlue else rnTextSecondary, fontWeight = FontWeight.SemiBold)
    }
}
