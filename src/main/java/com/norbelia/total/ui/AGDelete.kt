/*
 * Provides two delete controls for Material 2 Compose screens. AGDelete is an icon-only button
 * that passes each click to the caller's callback. deleteRowContent is a parameterless composable
 * lambda that lays out the delete icon beside the string resource label, both in the theme's error
 * color. It handles no clicks itself, so a caller must place it inside a clickable container that
 * supplies the action.
 */
package com.norbelia.total.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.norbelia.total.R

@Composable
fun AGDelete(onDelete: () -> Unit) {
    // The wrapper lambda calls onDelete with no arguments on every click, and the icon carries no
    // content description.
    IconButton(
        onClick = { onDelete() }
    ) {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = null
        )
    }
}

// Delete icon and label, both tinted with the theme's error color
val deleteRowContent: @Composable () -> Unit = {
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {


        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = null,
            tint = MaterialTheme.colors.error
        )
        Text(
            text = stringResource(id = R.string.delete),
            color = MaterialTheme.colors.error
        )
    }
}
