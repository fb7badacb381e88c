package com.norbelia.total.activity.goods

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Stars
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R

@Composable
internal fun GiftExchangeTitle() = Text(stringResource(R.string.exchange_gifts))

@Composable
internal fun BackIcon() = Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))

@Composable
internal fun PointsCenterIcon() = Icon(Icons.Default.Stars, stringResource(R.string.points_benefits_center))

@Composable
internal fun CloseIcon() = Icon(Icons.Default.Close, stringResource(R.string.close), tint = Color.White)

/** The "I want a gift" banner row. */
@Composable
internal fun WantGiftRow() {
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.CardGiftcard, null, tint = MaterialTheme.colorScheme.primary)
        Text(stringResource(R.string.commit_i_want_gift), Modifier.weight(1f).padding(horizontal = 12.dp))
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null)
    }
}

@Composable
internal fun GiftCardIcon() = Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    Icon(Icons.Default.CardGiftcard, null, Modifier.size(40.dp), tint = MaterialTheme.colorScheme.primary)
}

@Composable
internal fun LoadingItem() = Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
    CircularProgressIndicator(Modifier.size(28.dp))
}
