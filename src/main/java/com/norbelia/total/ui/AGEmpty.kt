/*
 * Draws an empty-state placeholder: a 100 dp drawable icon centred in a box, with an optional
 * caption below it. The icon and the caption share one tint, which defaults to the ambient
 * Material 3 content color.
 */
package com.norbelia.total.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R

@Composable
fun AGEmpty(
    text: String = "",
    color: Color = LocalContentColor.current,
    modifier: Modifier = Modifier
) {
    // fillMaxSize is chained after the caller's modifier. Callers can add padding or a background,
    // but the box still expands to the full constraints.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Icon(
                painter = painterResource(R.drawable.empty),
                contentDescription = null,
                modifier = Modifier.size(100.dp),
                tint = color
            )
            // With the default empty string, only the icon is drawn and no 10 dp gap follows it.
            if (text.isNotEmpty()) {
                SizeBox(10)
                Text(
                    text = text,
                    color = color,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }

}
