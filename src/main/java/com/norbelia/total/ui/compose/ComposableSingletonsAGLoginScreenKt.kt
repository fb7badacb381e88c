/*
 * Draws a 20 dp filled Close icon, tinted with the current theme's onSurface color.
 */
package com.norbelia.total.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun loginCloseIcon() {
    // Passing null as the content description marks the icon as decorative, so accessibility
    // services give it no label.
    Icon(
        Icons.Filled.Close, null, modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.onSurface
    )
}
