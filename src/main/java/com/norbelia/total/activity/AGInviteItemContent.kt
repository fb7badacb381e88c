/*
 * Draws one invited-friend entry as a card in a lazy list, with the account name above the
 * creation time on the left and the reward description on the right. The list passes a position,
 * and the card looks up that entry in the items given when the object was built.
 */
package com.norbelia.total.activity

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.bean.InvitedFriendItem

class AGInviteItemContent(private val items: List<InvitedFriendItem>) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, or this throws instead of drawing a card; the scope
        // parameter is never read.
        val item = items[index]
        androidx.compose.material3.Card(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(8.dp),
            colors = androidx.compose.material3.CardDefaults.cardColors(
                containerColor = androidx.compose.material3.MaterialTheme.colorScheme.surface,
            ),
            elevation = androidx.compose.material3.CardDefaults.cardElevation(1.dp),
        ) {
            // SpaceBetween pushes the text column to the start and the reward text to the end.
            // Vertical centering lines up the one-line reward with the two-line column.
            androidx.compose.foundation.layout.Row(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            ) {
                androidx.compose.foundation.layout.Column(
                    verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                    horizontalAlignment = androidx.compose.ui.Alignment.Start
                ) {
                    Text(
                        text = item.account,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
                    )
                    // A fixed 4dp gap separates the account line from the timestamp.
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = item.created_at,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                    )
                }

                // The reward uses a fixed green rather than a theme color, so it stays the same
                // under any color scheme.
                Text(
                    text = item.reward_desc,
                    color = Color(0xFF27AE60),
                    fontSize = 13.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                )
            }
        }
    }
}
