/*
 * Shows the feedback list screen by collecting the view model's feedback pager and handing that
 * pager to a swipe-refresh list inside an AGBack scaffold titled with the feedback list string,
 * with an add button in the icon slot. Row clicks pass the feedback item to onItemClick, file
 * actions go to onItemAction, and the button calls onFabClick, so the caller decides what each of
 * these does.
 */
package com.norbelia.total.compose.component.feedback

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.paging.compose.collectAsLazyPagingItems

import com.norbelia.total.R
import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.FeedbackFiles
import com.norbelia.total.compose.base.AGSwipeRefreshList
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.utils.LL
import com.norbelia.total.viewmodel.AGFeedBackViewModel

import unnamed.FeedbackItemRow

private const val TAG = "FeedbackListScreen"

@Composable
fun FeedbackListScreen(
    model: AGFeedBackViewModel,
    onItemClick: (FeedbackDto) -> Unit,
    onFabClick: () -> Unit,
    onItemAction: (FeedbackFiles) -> Unit,
) {
    val context = LocalContext.current
    // Here the collected items feed only the log line below; the list itself is given the model's
    // pager directly.
    val feedbackPager = model.feedBackListPager.collectAsLazyPagingItems()
    // Reading loadState inside composition means this line runs again on each recomposition, so
    // every load state change the screen sees is logged at error level.
    LL.e(TAG, "FeedbackListScreen LoadState: ${feedbackPager.loadState}")
    AGBack(
        titleRes = R.string.feedback_list,
        content = {
            AGSwipeRefreshList(model.feedBackListPager, { _, item ->
                // Placeholder entries are skipped
                if (item != null) {
                    FeedbackItemRow(
                        item,
                        false,
                        { onItemClick(item) },
                        onItemAction
                    )
                }
            })
        },
        icon = {
            FloatingActionButton(
                onClick = onFabClick,
                modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars),
            ) {
                Icon(Icons.Filled.Add, contentDescription = null)
            }
        },
    )
}
