/*
 * Close and back icons for a full-screen web view, drawn with Material 3. Both are tinted
 * `onSurface`, so they stay readable on a surface-colored bar, and both take localized
 * descriptions for accessibility.
 */
package com.norbelia.total.activity

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.norbelia.total.R

@Composable
internal fun CloseIconContent() {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = stringResource(R.string.close),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

@Composable
internal fun WebViewFullBackIconContent() {
    // The auto-mirrored arrow points the other way in right-to-left locales.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
