/*
 * Renders the detail view for one feedback item. It shows a titled back bar with a delete action,
 * the item's own row, a paged conversation list, and a reply field with a send button.
 * FeedbackDetailScreen holds the draft text and the focus manager and passes both to
 * FeedbackConversationColumn, which updates the draft on every keystroke. Sending calls the view
 * model's createFeedbackConversation with the feedback id and the trimmed text. On success the
 * draft is cleared, focus is dropped and the conversation list is refreshed. On failure the
 * returned message is shown as a toast.
 */
package com.norbelia.total.compose.component.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp

import com.norbelia.total.R
import com.norbelia.total.bean.ConversationCreateRequest
import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.FeedbackFiles
import com.norbelia.total.compose.base.AGSwipeRefreshList
import com.norbelia.total.ui.compose.AGBackString
import com.norbelia.total.viewmodel.AGFeedBackViewModel

import unnamed.FeedbackItemRow
import unnamed.ToastUtils

/**
 * Hands the whole dto, not only its id, to the caller's delete callback when the icon is tapped.
 */
@Composable
fun RowScope.DeleteFeedbackAction(onDelete: (FeedbackDto) -> Unit, dto: FeedbackDto) {
    IconButton(onClick = { onDelete(dto) }) {
        Icon(Icons.Default.Delete, null)
    }
}

@Composable
fun ColumnScope.FeedbackConversationColumn(
    dto: FeedbackDto,
    onItemClick: (FeedbackFiles) -> Unit,
    model: AGFeedBackViewModel,
    state: MutableState<String>,
    manager: FocusManager,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FeedbackItemRow(dto, true, {}, onItemClick)

        // Keying remember on dto.id means the pager is read from the model once per feedback id.
        // Recompositions with the same id keep that first pager reference, even if
        // model.conversionPager changes.
        AGSwipeRefreshList(
            remember(dto.id) { model.conversionPager },
            conversationItemOrEmpty,
            Modifier.weight(1f),
            false
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = state.value,
                onValueChange = {
                    state.value = it
                },
                modifier = Modifier.weight(1f),
                label = { pleaseInputContentText() }
            )

            Spacer(modifier = Modifier.width(8.dp))

            // This checks the untrimmed text, so a whitespace-only draft still enables the button.
            val enable = state.value.isNotEmpty()

            val backgroundColor = if (enable) {
                MaterialTheme.colors.primary
            } else {
                MaterialTheme.colors.surface
            }

            val contentColor = if (enable) {
                MaterialTheme.colors.onPrimary
            } else {
                MaterialTheme.colors.onSurface
            }

            // With a draft of "   ", the button is enabled, but trimming leaves it empty, so the
            // else branch shows the please-input toast and nothing is sent.
            Button(onClick = {
                val content = state.value.trim()
                if (content.isNotEmpty()) {
                    model.createFeedbackConversation(
                        ConversationCreateRequest(
                            dto.id,
                            content
                        ),
                        {

                            // Clearing the draft also makes enable false on the next
                            // recomposition, which disables the button until new text is typed.
                            state.value = ""

                            // Passing true forces focus to be cleared, so the text field stops
                            // being focused after a successful send.
                            manager.clearFocus(true)

                            // The refresh runs after the create call reports success, so the list
                            // is reloaded only after the new message has been accepted.
                            model.refreshConversionList()
                        },
                        {
                            ToastUtils.showMessage(it)
                        })
                } else {
                    ToastUtils.showResource(R.string.please_input_content)
                }
            },
                enabled = enable,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = backgroundColor,
                    contentColor = contentColor
                )
            ) {
                sendButtonText()
            }
        }
    }
}

@Composable
fun FeedbackDetailScreen(
    model: AGFeedBackViewModel,
    dto: FeedbackDto,
    onBack: () -> Unit,
    onItemClick: (FeedbackFiles) -> Unit,
    onDelete: (FeedbackDto) -> Unit,
) {
    val manager = LocalFocusManager.current
    // The draft is remembered without a key, so it survives recomposition of this screen and is
    // shared by the text field and the send button.
    val state = remember { mutableStateOf("") }

    // For a dto with id 42 and category Bug, the title reads "ID:42 Bug".
    AGBackString(title = "ID:${dto.id} ${dto.category}", {
        DeleteFeedbackAction(onDelete, dto)
    }, onBack = onBack, interceptBack = true, content = {
        FeedbackConversationColumn(dto, onItemClick, model, state, manager)
    })
}
