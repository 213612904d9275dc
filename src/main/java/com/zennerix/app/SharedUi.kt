/*
 * Provides the screens' shared placeholders, the section heading and the text formatters for
 * money, counts and addresses. The three placeholders use the same centred column with 24 dp
 * padding. formatCurrency and formatCompact handle null and values under a thousand themselves.
 * Anything larger goes to shorten, which picks the suffix.
 */
package com.zennerix.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.util.Locale

// Loading, error and empty states shared by the tabs, and the number and address formatters.

@Composable
fun LoadingState(text: String) {
    // The column fills the available space and centres both ways, so the spinner and its caption
    // sit in the middle of the screen.
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator(color = pgPrimary)
        Spacer(Modifier.height(12.dp))
        Text(text, color = rnTextSecondary)
    }
}

@Composable
fun ErrorState(message: String, onRetry: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
        Spacer(Modifier.height(12.dp))
        Button(onClick = onRetry, content = `ComposableSingletons$SharedUiKt`.`lambda$947726795`)
    }
}

@Composable
fun EmptyState(title: String, subtitle: String) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, color = rnText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(4.dp))
        Text(subtitle, color = rnTextSecondary, textAlign = TextAlign.Center)
    }
}

/**
 * The 8 dp bottom padding adds to any spacing the enclosing list already puts between items.
 */
@Composable
fun SectionTitle(text: String) {
    Text(text, color = rnText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(bottom = 8.dp))
}

// A missing figure shows as a dash; from a thousand up, values shorten to K, M or B.
fun formatCurrency(value: Double?): String = when {
    value == null -> "—"
    // Locale.US keeps a dot as the decimal mark on any device, so 12.5 gives $12.50. Negative
    // values also take this branch.
    value < 1_000 -> "$" + "%.2f".format(Locale.US, value)
    else -> "$" + shorten(value)
}

fun formatCompact(value: Long?): String = when {
    value == null -> "—"
    // Counts under a thousand print whole: 999 gives 999, while 1000 goes to shorten and gives
    // 1.0K.
    value < 1_000 -> value.toString()
    else -> shorten(value.toDouble())
}

/**
 * Checks run from the largest threshold down: 3e9 gives 3.00B, 2_500_000 gives 2.50M and 1_234
 * gives 1.2K. K keeps one decimal, while M and B keep two.
 */
private fun shorten(value: Double): String = when {
    value >= 1e9 -> "%.2fB".format(Locale.US, value / 1e9)
    value >= 1e6 -> "%.2fM".format(Locale.US, value / 1e6)
    else -> "%.1fK".format(Locale.US, value / 1e3)
}

// The first and last four characters around an ellipsis; an address of ten or fewer shows whole.
fun shortAddress(address: String): String =
    if (address.length <= 10) address else "${address.take(4)}…${address.takeLast(4)}"
