package com.zennerix.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

// A row holding a decimal value field and a unit label; input that isn't a plain decimal is ignored.
@Composable
fun SwapInput(value: String, unit: String, onValue: (String) -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(56.dp)
            .clip(RoundedCornerShape(8.dp)).background(rnInputBg)
            .border(1.dp, rnBorder, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // The hint sits under the field in the Box and shows only while value is blank.
            if (value.isBlank()) Text("0.0", color = Color(0xFF6B7280), style = MaterialTheme.typography.titleMedium)
            // Accepts digits with at most one dot: "12", ".5", "5." and "." pass, while "1.2.3"
            // and "-1" don't. Blank text, even spaces only, also passes. Rejected edits never
            // reach onValue, so the previous value stays.
            BasicTextField(
                value, { if (it.isBlank() || it.matches(Regex("^\\d*\\.?\\d*$"))) onValue(it) },
                singleLine = true,
                textStyle = MaterialTheme.typography.titleMedium.copy(color = rnText, fontWeight = FontWeight.SemiBold),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth()
            )
        }
        Spacer(Modifier.width(12.dp))
        Text(unit, color = rnTextSecondary, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
    // This sits outside the Row, so the 12dp gap goes into the caller's layout.
    Spacer(Modifier.height(12.dp))
}
