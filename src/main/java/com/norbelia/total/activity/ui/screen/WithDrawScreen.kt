package com.norbelia.total.activity.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norbelia.total.R
import com.norbelia.total.ui.AGEmpty
import com.norbelia.total.ui.compose.components.BuildFullLoading

@Composable
fun withdrawTitle() {
    // onSurface ties the colour to the current Material theme.
    Text(
        text = stringResource(R.string.withdraw),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * The LazyItemScope receiver is never used in the body; it only limits callers to item blocks of a
 * lazy list.
 */
@Composable
fun LazyItemScope.loadingItem() {
    BuildFullLoading()
}

@Composable
fun LazyItemScope.emptyItem() {
    AGEmpty()
}

@Composable
fun backArrowIcon() {
    // A null contentDescription makes screen readers skip this icon, so any spoken label must come
    // from the element around it.
    Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface
    )
}

@Composable
fun historyIcon() {
    Icon(
        imageVector = Icons.Filled.History,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface
    )
}
