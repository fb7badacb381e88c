/*
 * Fixed composable lambdas that a feedback detail screen can hand to other composables as slot
 * content. Each reads its label from string resources, so the text changes with the app's locale.
 */
package com.norbelia.total.compose.component.feedback

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource

import com.norbelia.total.R
import com.norbelia.total.bean.ConversationDto
import com.norbelia.total.compose.component.feedback.conversion.ConversationItemCompose

/**
 * The RowScope receiver matches the content slot type of Material buttons, so this lambda can be
 * passed directly as a button's content.
 */
internal val sendButtonText: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.send)
    )
}

internal val pleaseInputContentText: @Composable () -> Unit = {
    Text(
        stringResource(R.string.please_input_content)
    )
}

/**
 * Tinting with the theme's error color marks the delete action as destructive. The content
 * description gives screen readers a label for the icon.
 */
internal val deleteIcon: @Composable () -> Unit = {
    Image(
        imageVector = Icons.Default.Delete,
        contentDescription = stringResource(R.string.delete),
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.error)
    )
}

// Shows the conversation entry, or nothing when the item is not loaded.
internal val conversationItemOrEmpty: @Composable (Int, ConversationDto?) -> Unit = { _: Int, conversation: ConversationDto? ->
    if (conversation != null) {
        // The Int argument is ignored. A null entry emits no UI, so that position takes up no
        // space instead of showing a placeholder.
        ConversationItemCompose(
            conversation
        )
    }
}
