/*
 * Draws one conversation message as a chat row, choosing its side, colours and avatar from the
 * message DTO. An isAdmin value of 1 puts a circular 40 dp avatar on the left with a
 * surface-coloured bubble, and any other value puts a primary-coloured bubble on the right
 * followed by the avatar. The avatar comes from the DTO's avatar string when it is non-empty,
 * otherwise from the app icon, and both go through loadPainter.
 */
package com.norbelia.total.compose.component.feedback.conversion

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.norbelia.total.bean.ConversationDto
import com.norbelia.total.utils.AppIconUtils

import unnamed.loadPainter

@Composable
fun ConversationItemCompose(
    dto: ConversationDto
) {

    val context = LocalContext.current
    // The app icon is looked up on every composition, even when the message has its own avatar and
    // this value goes unused.
    val iconRes = AppIconUtils.getAppIcon(context)

    // An empty avatar string falls back to the app icon, so an admin message with no avatar shows
    // the app icon on the left.
    val painter = if (dto.avatar.isNotEmpty()) {
        dto.avatar.loadPainter()
    } else {
        iconRes.loadPainter()
    }

    // Only isAdmin equal to 1 counts as admin here and in the checks below; any other value, such
    // as 0 or 2, gets the user styling.
    val backgroundColor = if (dto.isAdmin == 1) {
        MaterialTheme.colorScheme.surface
    } else {
        MaterialTheme.colorScheme.primary
    }

    val textColor = if (dto.isAdmin == 1) {
        MaterialTheme.colorScheme.onSurface
    } else {
        MaterialTheme.colorScheme.onPrimary
    }

    val horizontalArrangement = if (dto.isAdmin == 1) Arrangement.Start else Arrangement.End

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.Top
    ) {
        // Admin rows read avatar, gap, bubble from the left, and the else branch mirrors this so
        // user rows end with the avatar at the right edge.
        if (dto.isAdmin == 1) {
            // Avatar on the left
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Message bubble
            Text(
                text = dto.message,
                modifier = Modifier
                    .background(backgroundColor, RoundedCornerShape(8.dp))
                    .padding(8.dp),
                color = textColor
            )
        } else {
            // weight(1f) gives this inner row all the width left after the spacer and avatar, and
            // its End arrangement pins the bubble against them, so a long user message wraps
            // before it reaches the avatar.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Message bubble
                Text(
                    text = dto.message,
                    modifier = Modifier
                        .background(backgroundColor, RoundedCornerShape(8.dp))
                        .padding(8.dp),
                    color = textColor
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Avatar on the right
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
            )
        }
    }
}
