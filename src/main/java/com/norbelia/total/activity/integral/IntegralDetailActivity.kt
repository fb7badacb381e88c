/*
 * Shows a paged list of points history records fetched through AGIntegralViewModel, and opens a
 * dialog that can copy a record's subject. onCreate starts the login helper and sets the Compose
 * content, and IntegralDetailScreen creates the shared list, page, loading and more-data state
 * that every helper below reads or writes. fetchHistory marks a request as running and calls
 * loadData, which asks the view model for one page. The companion handlers then fill or clear the
 * list and pass the next page number and a more-data flag to onPageFetched. When the list's last
 * row is composed, the next page is requested, until a short, empty or failed page ends paging.
 */
package com.norbelia.total.activity.integral

import androidx.compose.foundation.lazy.LazyItemScope
import com.norbelia.total.activity.base.AGBaseActivity
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.IntegralHistory
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGLoginMigrationHelper
import com.norbelia.total.utils.CopyTextUtils
import com.norbelia.total.viewmodel.AGIntegralViewModel
import com.kongzue.dialogx.dialogs.MessageDialog
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils

@AndroidEntryPoint(AGBaseActivity::class)
class IntegralDetailActivity : Hilt_IntegralDetailActivity() {

    /**
     * Scoped to this activity by viewModels(), so the same instance serves every page request made
     * through loadData.
     */
    private val agIntegralViewModel: AGIntegralViewModel by viewModels()

    /**
     * Owns all paging state and passes the same state objects down, so the list and the fetch
     * helpers share one copy; it is held with remember, so it starts over if the activity is
     * recreated.
     */
    @Composable
    private fun IntegralDetailScreen(
        onBack: () -> Unit,
        onItemClick: (IntegralHistory) -> Unit
    ) {
        val historyList = remember { mutableStateListOf<IntegralHistory>() }
        val currentPage = remember { mutableIntStateOf(1) }
        val isLoading = remember { mutableStateOf(false) }
        val hasMoreData = remember { mutableStateOf(true) }

        // Keyed on Unit, so page 1 is requested once when the screen first enters composition, not
        // on every recomposition.
        LaunchedEffect(Unit) {
            fetchHistory(
                this@IntegralDetailActivity,
                historyList,
                isLoading,
                currentPage,
                hasMoreData,
                1
            )
        }

        Scaffold(
            topBar = { IntegralTopBar(onBack) },
            containerColor = MaterialTheme.colorScheme.background
        ) { paddingValues ->
            HistoryListContent(
                historyList = historyList,
                activity = this,
                onItemClick = onItemClick,
                isLoading = isLoading,
                hasMoreData = hasMoreData,
                currentPage = currentPage,
                paddingValues = paddingValues
            )
        }
    }

    /**
     * Chooses between the empty view and the list, and requests the next page from inside the list
     * when its last row is composed.
     */
    @Composable
    private fun HistoryListContent(
        historyList: MutableList<IntegralHistory>,
        activity: IntegralDetailActivity,
        onItemClick: (IntegralHistory) -> Unit,
        isLoading: MutableState<Boolean>,
        hasMoreData: MutableState<Boolean>,
        currentPage: MutableIntState,
        paddingValues: PaddingValues
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // An empty list that is not loading means a load finished with no records; during the
            // first load the list branch is shown instead, holding only the loading row.
            if (historyList.isEmpty() && !isLoading.value) {
                HistoryEmptyState()
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The index is part of the key so two records with the same time and amount
                    // still get distinct keys, since LazyColumn rejects duplicate keys.
                    itemsIndexed(
                        historyList,
                        key = { index, item -> "${item.created_time}_${item.fraction}_$index" }
                    ) { index, item ->
                        activity.IntegralHistoryCard(item) {
                            onItemClick(item)
                        }
                        // Load the next page once the last item is shown
                        if (index == historyList.size - 1 && hasMoreData.value && !isLoading.value) {
                            // Keyed on the page number: after page 1 returns 15 records
                            // currentPage becomes 2, the row at index 14 starts this effect with
                            // 2, and it does not run again for page 2 even if that row recomposes.
                            LaunchedEffect(currentPage.intValue) {
                                fetchHistory(
                                    this@IntegralDetailActivity,
                                    historyList,
                                    isLoading,
                                    currentPage,
                                    hasMoreData,
                                    currentPage.intValue
                                )
                            }
                        }
                    }

                    // Adds a trailing row while a request is running, so during paging it appears
                    // below the records already shown.
                    if (isLoading.value) {
                        item {
                            HistoryLoadingIndicator()
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun HistoryEmptyState() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Surface(
                modifier = Modifier.size(80.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
            ) {
                drawDetailHistoryIcon()
            }
            Spacer(modifier = Modifier.height(18.dp))
            Text(
                text = stringResource(R.string.no_integral_history_title),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.no_integral_history_desc),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp
            )
        }
    }

    @Composable
    private fun LazyItemScope.HistoryLoadingIndicator() {
        drawLoadingIndicator()
    }

    /**
     * Shows the activity-level loading UI, then asks the view model for one page; both outcomes
     * dismiss it and report through onFinish the page to ask for next and whether more may remain.
     * A null list from the view model is treated as an empty page.
     */
    private fun loadData(
        page: Int,
        historyList: MutableList<IntegralHistory>,
        onFinish: (Int, Boolean) -> Unit
    ) {
        showLoading()
        agIntegralViewModel.getIntegralHistoryList(
            page = page,
            onSuccess = { list -> onHistoryPageLoaded(this, page, historyList, onFinish, list.orEmpty()) },
            onError = { msg -> onHistoryLoadFailed(this, onFinish, page, msg) }
        )
    }

    @Composable
    private fun IntegralHistoryCard(item: IntegralHistory, onClick: () -> Unit) {
        // Operation 1 is shown as a gain (green, plus sign, Add icon); any other operation value
        // is shown as a spend in the theme's error color with a minus sign.
        val isReward = item.operation == 1
        val accentColor = if (isReward) Color(0xFF2E7D32) else MaterialTheme.colorScheme.error
        val sign = if (isReward) "+" else "-"

        // The whole card is clickable and forwards to the caller's handler, which here opens the
        // detail dialog.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.5.dp)
        ) {
            HistoryCardContent(accentColor, isReward, item, sign)
        }
    }

    @Composable
    private fun HistoryCardContent(
        accentColor: Color,
        isReward: Boolean,
        item: IntegralHistory,
        sign: String
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Surface(
                modifier = Modifier.size(40.dp),
                shape = CircleShape,
                color = accentColor.copy(alpha = 0.12f)
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = if (isReward) Icons.Default.Add else Icons.Default.Remove,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = accentColor
                    )
                }
            }
            Spacer(modifier = Modifier.width(14.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.subject,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 2
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = item.created_time,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                // The sign comes from operation alone, and the fraction value is printed as stored
                // after it.
                Text(
                    text = "$sign${item.fraction}",
                    color = accentColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // The balance line is hidden when total_fraction is zero or negative.
                if (item.total_fraction > 0) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = stringResource(R.string.balance) + ": ${item.total_fraction}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                }
            }
        }
    }

    @Composable
    private fun IntegralTopBar(onBack: () -> Unit) {
        TopAppBar(
            title = { drawPointsDetailsTitle() },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    drawDetailBackIcon()
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        )
    }

    /**
     * The dialog's OK button carries the system Copy label and copies the subject; the cancel
     * button carries the system OK label and does nothing beyond returning false.
     */
    private fun showItemDetailDialog(item: IntegralHistory) {
        MessageDialog.show(getString(R.string.points_details), item.subject, getString(android.R.string.copy), getString(android.R.string.ok))
            .setOkButton { dialog, v ->
                onCopySubjectClick(this, item, dialog, v)
            }
            .setCancelButton { _, _ -> false }
    }

    /**
     * setContent runs right after the login call returns, without waiting on either callback, so
     * the first page request does not depend on the login outcome; a failed login shows a toast
     * and closes the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AGLoginMigrationHelper.login(this, { onLoginSuccess(it) }) {
            onLoginFailed(this, it)
        }

        setContent {
            AGThemeCompose {
                IntegralDetailScreen(
                    onBack = { finish() },
                    onItemClick = { showItemDetailDialog(it) }
                )
            }
        }
    }

    companion object {
        /**
         * Copies the subject through CopyTextUtils and returns false, the same result the dialog's
         * cancel handler gives.
         */
        private fun onCopySubjectClick(activity: IntegralDetailActivity, item: IntegralHistory, dialog: MessageDialog?, v: View?): Boolean {
            CopyTextUtils.copyTextToBoardAndShowOk(activity, item.subject)
            return false
        }

        /**
         * Applies the outcome of every request, success or failure: it clears the loading flag and
         * stores the page to request next and whether more may follow.
         */
        private fun onPageFetched(
            isLoading: MutableState<Boolean>,
            currentPage: MutableIntState,
            hasMoreData: MutableState<Boolean>,
            nextPage: Int,
            hasMore: Boolean
        ) {
            isLoading.value = false
            currentPage.intValue = nextPage
            hasMoreData.value = hasMore
        }

        /**
         * Sets isLoading before the request so the last-row check in HistoryListContent cannot
         * start a second request while this one runs.
         */
        private fun fetchHistory(
            activity: IntegralDetailActivity,
            historyList: MutableList<IntegralHistory>,
            isLoading: MutableState<Boolean>,
            currentPage: MutableIntState,
            hasMoreData: MutableState<Boolean>,
            page: Int
        ) {
            isLoading.value = true
            activity.loadData(page, historyList) { nextPage, hasMore ->
                onPageFetched(isLoading, currentPage, hasMoreData, nextPage, hasMore)
            }
        }

        /**
         * Nothing is done on success; the screen content is already set in onCreate.
         */
        private fun onLoginSuccess(user: AGV2UserInfo) {
            // no-op
        }

        /**
         * Every failure status leads to the same toast and closes the screen; the status value is
         * not inspected.
         */
        private fun onLoginFailed(activity: IntegralDetailActivity, status: LoginFailedStatus) {
            ToastUtils.showToast(R.string.login_cancel)
            activity.finish()
        }

        /**
         * Page 1 replaces the list contents, so loading the first page again does not duplicate
         * records; later pages append.
         */
        private fun onHistoryPageLoaded(
            activity: IntegralDetailActivity,
            page: Int,
            historyList: MutableList<IntegralHistory>,
            onFinish: (Int, Boolean) -> Unit,
            result: List<IntegralHistory>
        ) {
            activity.dismissLoading()
            if (page == 1) {
                historyList.clear()
            }
            // An empty page keeps the same page number and stops paging: if page 3 returns
            // nothing, currentPage stays 3 and hasMoreData becomes false.
            if (result.isEmpty()) {
                onFinish(page, false)
                return
            }
            // With 15 records, page 2 gives onFinish(3, true). With 7 records it gives onFinish(3,
            // false), so no further page is requested.
            historyList.addAll(result)
            // A full page of 15 items means more may follow
            onFinish(page + 1, result.size >= 15)
        }

        /**
         * A failed request shows the message, leaves currentPage unchanged and sets hasMoreData to
         * false, so scrolling to the end does not request that page again.
         */
        private fun onHistoryLoadFailed(
            activity: IntegralDetailActivity,
            onFinish: (Int, Boolean) -> Unit,
            page: Int,
            msg: String
        ) {
            activity.dismissLoading()
            ToastUtils.showToastText(msg)
            onFinish(page, false)
        }
    }

}
