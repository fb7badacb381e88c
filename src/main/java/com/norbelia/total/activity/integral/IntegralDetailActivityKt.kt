/*
 * Provides Material 3 pieces for a points detail screen: a title, a mirrored back arrow, a large
 * history icon and a loading spinner. The spinner is a LazyItemScope extension, so it can only be
 * emitted from inside an item block of a lazy list. All of these are stateless and read only theme
 * colors and string resources.
 */
package com.norbelia.total.activity.integral

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.R

@Composable
fun drawDetailBackIcon() {
    // The AutoMirrored arrow flips horizontally in right-to-left layouts, so it keeps pointing
    // toward the start edge.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

@Composable
fun LazyItemScope.drawLoadingIndicator() {
    // Padding is applied after fillMaxWidth, so the 28 dp spinner sits centered in a full-width
    // item. That item is 28 + 2 × 16 = 60 dp tall.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // No progress value is given, so the indicator spins indefinitely until the caller stops
        // emitting this item.
        CircularProgressIndicator(
            modifier = Modifier.size(28.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 3.dp,
        )
    }
}

@Composable
fun drawDetailHistoryIcon() {
    Box(
        contentAlignment = Alignment.Center,
    ) {
        // At 40 dp with a null description, the icon is a decorative primary-tinted illustration
        // and is not announced.
        Icon(
            imageVector = Icons.Default.History,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

@Composable
fun drawPointsDetailsTitle() {
    Text(
        text = stringResource(id = R.string.points_details),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
    )
}
