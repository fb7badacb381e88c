/*
 * Builds Material 3 pieces for a points benefits screen: a title, a mirrored back arrow, small
 * primary-tinted labels and three icons, each wrapped in a centering Box. The RowScope extensions
 * only work inside a Row's content. drawTextToSpeechRow emits three siblings, and the caller's Row
 * places them side by side in the order written. Most tints come from the color scheme, so they
 * follow light and dark themes. The wallet icon is the exception, because it uses a literal color.
 */
package com.norbelia.total.activity.integral

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stars
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.R

@Composable
fun RowScope.drawPointsDetailsText() {
    Text(
        text = stringResource(id = R.string.points_details),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 12.sp,
    )
}

@Composable
fun drawWalletIcon() {
    Box(contentAlignment = Alignment.Center) {
        // The tint is a fixed ARGB constant, so unlike the sibling icons it stays the same in
        // light and dark themes.
        Icon(
            imageVector = Icons.Default.AccountBalanceWallet,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color(0xFF2E7D32),
        )
    }
}

@Composable
fun drawStarsIcon() {
    Box(contentAlignment = Alignment.Center) {
        // At 26 dp this icon is 2 dp larger than the wallet and sun icons. Its onPrimary tint
        // means it is drawn over a primary-colored area.
        Icon(
            imageVector = Icons.Default.Stars,
            contentDescription = null,
            modifier = Modifier.size(26.dp),
            tint = MaterialTheme.colorScheme.onPrimary,
        )
    }
}

@Composable
fun RowScope.drawTextToSpeechRow() {
    // The 14 dp icon, the 4 dp spacer and the 12 sp text form one unit. The row therefore needs
    // about 14 + 4 dp plus the text width, with all three in primary.
    Icon(
        imageVector = Icons.Default.Mic,
        contentDescription = null,
        modifier = Modifier.size(14.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
    // Without this spacer, the text would touch the icon, because a Row adds no gap between
    // children by default.
    Spacer(modifier = Modifier.width(4.dp))
    Text(
        text = stringResource(id = R.string.text_to_speech),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 12.sp,
    )
}

@Composable
fun RowScope.drawEarnPointsText() {
    // No color is set, so the bold 12 sp label inherits the enclosing content color instead of
    // primary.
    Text(
        text = stringResource(id = R.string.earn_points),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun drawSystemBackIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

@Composable
fun drawSunnyIcon() {
    // A null description marks the sun icon as decorative. Its 24 dp size matches the wallet icon,
    // so they line up when placed side by side.
    Box(contentAlignment = Alignment.Center) {
        Icon(
            imageVector = Icons.Default.WbSunny,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

@Composable
fun drawBenefitsCenterTitle() {
    Text(
        text = stringResource(id = R.string.points_benefits_center),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
    )
}
