/*
 * Small composables for a language search bar: a clear icon, placeholder text and a search icon.
 * Each uses a Material 2 Icon or Text but takes its tint from the Material 3 onSurfaceVariant
 * colour at reduced opacity.
 */
package com.norbelia.total.activity.ui.item

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.norbelia.total.R

@Composable
internal fun renderClearIcon() {
    Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = stringResource(R.string.clear_text),
        tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
    )
}

@Composable
internal fun renderSearchHint() {
    Text(
        text = stringResource(R.string.search_languages),
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
    )
}

@Composable
internal fun renderSearchIcon() {
    // The search icon has a null content description, so accessibility services skip it, while the
    // clear icon above is announced by its string.
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
    )
}
