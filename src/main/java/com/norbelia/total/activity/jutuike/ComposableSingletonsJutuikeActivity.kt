/*
 * Holds small stateless composable pieces for the Jutuike screen's search bar, toolbar, retry
 * button and offer placeholder. Most take their text from string resources and their colors from
 * the current MaterialTheme, so they follow theme and locale changes on recomposition. Nothing
 * here keeps state, so callers can drop them into slots in any order.
 */
package com.norbelia.total.activity.jutuike

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.R

object ComposableSingletonsJutuikeActivity {
    /**
     * Muted 14 sp label that reuses the search string, tinted onSurfaceVariant to match
     * searchIcon.
     */
    @Composable
    fun searchHintText() {
        Text(
            text = stringResource(R.string.search),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp
        )
    }

    @Composable
    fun searchIcon() {
        // Uses the same search string as its accessibility description, so screen readers announce
        // the same word as the hint.
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = stringResource(R.string.search),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    @Composable
    fun backIcon() {
        // The auto-mirrored arrow flips in right-to-left layouts, and with no tint it takes the
        // surrounding content color.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back)
        )
    }

    /**
     * As a RowScope extension it can only be placed inside a Row, such as a button's content, with
     * the icon and label side by side.
     */
    @Composable
    fun RowScope.retryRow() {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(stringResource(R.string.retry))
    }

    @Composable
    fun clearIcon() {
        // The literal description is not a resource, so it stays the same whatever the locale.
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = "Clear",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    @Composable
    fun refreshIcon() {
        // Tinted onPrimaryContainer, unlike the onSurfaceVariant icons above.
        Icon(
            Icons.Default.Refresh,
            contentDescription = stringResource(R.string.jutuike_refresh),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }

    @Composable
    fun locationOfferBox() {
        Box(
            contentAlignment = Alignment.Center
        ) {
            // A decorative 36 dp icon in the primary color with a null description, so
            // accessibility services skip it.
            Icon(
                Icons.Default.LocalOffer,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
