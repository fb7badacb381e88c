/*
 * Draws the image preview's back arrow, always tinted white whatever the theme; the auto-mirrored
 * vector flips in right-to-left layouts.
 */
package com.norbelia.total.activity

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.norbelia.total.R

@Composable
fun composeBackIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back),
        tint = Color.White,
    )
}
