/*
 * Draws a withdrawal history header with Material 3. It has a 24 sp SemiBold title from string
 * resources and a filled back arrow, both in the theme's onSurface color so they follow light and
 * dark schemes.
 */
package com.norbelia.total.activity.integral

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norbelia.total.R

@Composable
fun drawWithdrawHistoryTitle() {
    Text(
        text = stringResource(id = R.string.withdraw_hsitory),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * Being private, this icon can only be placed by composables in this file. Its null description
 * means accessibility services skip it.
 */
@Composable
private fun drawWithdrawHistoryBackIcon() {
    Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
