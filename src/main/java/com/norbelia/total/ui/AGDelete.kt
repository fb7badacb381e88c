package com.norbelia.total.ui

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable

/**
 * The icon has no content description, so screen readers get no label for this button.
 */
@Composable
fun AGDelete(onDelete: () -> Unit) {
    IconButton(
        onClick = { onDelete() }
    ) {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = null
        )
    }
}
