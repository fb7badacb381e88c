/*
 * Draws one feedback attachment, choosing the form from its isVideo flag: an image loaded through
 * NetworkImage, or a tinted "preview video" text chip. Both forms return the same FeedbackFiles to
 * onClick on a tap, and the caller decides what to do with it.
 */
package com.norbelia.total.compose.component.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.norbelia.total.R
import com.norbelia.total.bean.FeedbackFiles
import com.norbelia.total.compose.ext.noneIndicationClickable
import com.norbelia.total.compose.weight.NetworkImage

@Composable
fun FeedBackFilesCompose(files: FeedbackFiles, onClick: (FeedbackFiles) -> Unit) {
    // Only 0 counts as an image. Any other value, such as 1 or -1, takes the video branch.
    if (files.isVideo == 0) {
        // Modifier order sets the size. The outer 8dp start padding comes first, then a 100dp box
        // with 3dp inner padding, which leaves a 94dp square. The 12dp clip and the click target
        // apply to that 94dp square.
        NetworkImage(
            files.qiniuKey,
            stringResource(id = R.string.feedback_image),
            Modifier
                .padding(start = 8.dp)
                .size(100.dp)
                .padding(3.dp)
                .clip(shape = RoundedCornerShape(12.dp))
                .noneIndicationClickable {
                    onClick(files)
                }
        )
    } else {
        // The 8dp/4dp padding sits inside the 10%-alpha background, so the chip extends past the
        // text. The clickable comes after that padding, so taps register only on the text bounds.
        Text(
            text = stringResource(id = R.string.preview_video),
            modifier = Modifier
                .padding(start = 8.dp)
                .background(
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .noneIndicationClickable {
                    onClick(files)
                },
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodySmall.copy(
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}
