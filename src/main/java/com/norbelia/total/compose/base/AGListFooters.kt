/*
 * Provides the footer and empty views for paged lists. AGLoadingNext is a centred row with a small
 * spinner and a loading label. AGLoadMoreOver shows a dimmed "no more data" line. BaseDefaultEmpty
 * delegates entirely to AGEmptyListFull.
 */
package com.norbelia.total.compose.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R

/** List footer while the next page loads. */
@Composable
fun AGLoadingNext() {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 20 dp spinner with a 2 dp stroke, placed next to bodySmall text.
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.loading_dialog_loading_text), style = MaterialTheme.typography.bodySmall)
    }
}

/** List footer once every page is loaded. */
@Composable
fun AGLoadMoreOver() {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        Text(
            stringResource(R.string.no_more_data),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f)
        )
    }
}

/** Default empty view of a paged list. */
@Composable
fun BaseDefaultEmpty() {
    // Every list that uses the default empty view changes along with AGEmptyListFull.
    AGEmptyListFull()
}
