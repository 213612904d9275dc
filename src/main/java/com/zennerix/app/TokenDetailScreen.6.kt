package com.zennerix.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// This part of the token detail screen holds two composables: a row of
// tappable label buttons, and the output preview that shows an amount with
// its symbol or a loading indicator.
@Composable
fun FastButtons(labels: List<String>, onClick: (String) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each button takes an equal share of the width through weight(1f). The callback receives
        // the label text itself, so duplicate labels can't be told apart. An empty list leaves an
        // empty row but still adds the spacer.
        labels.forEach { label ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(RnInputBg)
                    .border(1.dp, RnBorder, RoundedCornerShape(8.dp))
                    .clickable { onClick(label) }
                    .padding(horizontal = 0.dp, vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label, color = RnPrimaryBlue, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
            }
        }
    }
    // This spacer is emitted into the caller's layout, not the Row, so the 12dp gap is vertical
    // only when the caller is a Column.
    Spacer(Modifier.height(12.dp))
}

@Composable
fun OutputPreview(amount: String, symbol: String, loading: Boolean) {
    // SpaceBetween keeps the caption at the left edge and the value group at the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(RnBackground)
            .border(1.dp, RnBorder, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("You'll receive", color = Color(0xFF6B7280), style = MaterialTheme.typography.labelMedium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // While loading, amount and symbol are ignored entirely.
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), color = RnPrimaryBlue, strokeWidth = 2.dp)
                Spacer(Modifier.width(8.dp))
                Text("Loading", color = RnTextSecondary, fontWeight = FontWeight.SemiBold)
            } else {
                // The amount is displayed exactly as passed, with no formatting here.
                Text(amount, color = RnText, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.width(8.dp))
                Text(symbol, color = RnPrimaryBlue, fontWeight = FontWeight.Medium)
            }
        }
    }
}
