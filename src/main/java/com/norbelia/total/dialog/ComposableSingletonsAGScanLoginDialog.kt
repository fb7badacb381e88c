/*
 * Keeps two composable lambdas as top-level values, so each dialog slot receives the same instance
 * on every composition. The status lambda is an AnimatedContent content block. It receives the
 * current Boolean target state and draws either a tinted pill with a check icon or a neutral row
 * with an image icon. Flipping that Boolean in the caller animates between the two branches. The
 * cancel lambda shows the localized cancel label at 15sp for a RowScope slot.
 */
package com.norbelia.total.dialog

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.R
import com.norbelia.total.ui.COLOR_579647

// Shows the "scanned" badge once the code was scanned, otherwise the waiting hint.
internal val scanLoginStatusContent: @Composable AnimatedContentScope.(isScanned: Boolean) -> Unit = @Composable { isScanned ->
    if (isScanned) {
        // Padding comes after background in the chain, so the 15%-alpha fill and the 20dp rounded
        // shape extend under the 14dp and 6dp padding around the row.
        Box(
            modifier = Modifier
                .background(
                    color = COLOR_579647.copy(alpha = 0.15f),
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(horizontal = 14.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Both branches pass a null contentDescription, so the text next to each icon is
                // the only label exposed for accessibility.
                Icon(
                    imageVector = Icons.Filled.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = COLOR_579647
                )
                // The same 16dp icon, 6dp gap and 13sp medium text appear in both branches, so the
                // layout barely shifts when the state switches.
                Spacer(Modifier.size(6.dp))
                Text(
                    text = stringResource(R.string.ag_scan_scanned_tip),
                    color = COLOR_579647,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    } else {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified turns off tinting, so this bitmap keeps its own colors, while the
            // check icon above is tinted with the accent color.
            Icon(
                painter = painterResource(id = R.mipmap.wechat),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified
            )
            Spacer(Modifier.size(6.dp))
            // Unlike the scanned pill's fixed accent color, this hint takes the theme's onSurface
            // color at 85% alpha, so it follows light and dark themes.
            Text(
                text = stringResource(R.string.scan_login_waiting_unified_tip),
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.85f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

internal val scanLoginCancelText: @Composable RowScope.() -> Unit = { Text(text = stringResource(id = R.string.cancel), fontSize = 15.sp) }
