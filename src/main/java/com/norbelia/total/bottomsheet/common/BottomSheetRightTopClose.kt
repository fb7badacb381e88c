/*
 * Draws a rounded, padded surface with a close icon pinned to the top end and the caller's content
 * below it; tapping the icon calls onClose, and no state is held here.
 */
package com.norbelia.total.bottomsheet.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.norbelia.total.utils.ScreenUtil

@Composable
fun BottomSheetRightTopClose(
    content: @Composable ColumnScope.() -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current

    // Screens that ScreenUtil judges large get 20 dp top corners, and all others get 16 dp.
    val cornerRadius = if (ScreenUtil.isLargeScreen(context)) 20.dp else 16.dp
    // Clip comes before background so the surface colour is cut to the rounded shape, and padding
    // comes after so the 20 dp inset lies inside the coloured area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = cornerRadius,
                    topEnd = cornerRadius
                )
            )
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weighted spacer takes all free width, pushing the icon to the end edge.
            Spacer(Modifier.weight(1f))
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = null,
                modifier = Modifier.clickable(onClick = { onClose() }),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }

        // Content runs in this Column's scope, so it is laid out below the close row and shares
        // the same padding.
        content()
    }
}
