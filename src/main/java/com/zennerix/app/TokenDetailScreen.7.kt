package com.zennerix.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Banner showing the outcome of a trade, tinted by success or error, with a close button.
@Composable
fun MessageBanner(
    message: TradeMessage,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One color serves both the border and the 10% alpha fill.
    val color = if (message.success) RnSuccess else RnError
    // Clipping before the background keeps the tint inside the rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(color.copy(alpha = 0.10f))
            .border(1.dp, color, RoundedCornerShape(12.dp))
            .padding(16.dp),
    ) {
        // The 28dp end padding keeps the text clear of the close "x", which the Box draws over the
        // same top-right corner.
        Column(Modifier.padding(end = 28.dp)) {
            Text(message.title, color = RnText, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text(message.message, color = Color(0xFFC9D1D9), style = MaterialTheme.typography.bodyMedium)
        }
        // Because clickable comes before padding, the 4dp padding counts as part of the tap area
        // around the "x".
        Text("x", color = RnTextSecondary, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.align(Alignment.TopEnd).clickable(onClick = onClose).padding(4.dp))
    }
}
