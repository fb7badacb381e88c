/*
 * Shows a paged list of withdrawal records on a Compose screen with a back-arrow top bar. onCreate
 * sets the content to a themed Scaffold. Its body collects the view model's paging flow into lazy
 * paging items and shows an empty placeholder while the loaded count is zero. Otherwise it renders
 * one card per loaded record. Each card stacks the amount, a status label with text and color
 * taken from WithDrawUtils, the creation time, and a reply message when there is one.
 */
package com.norbelia.total.activity.integral

import com.norbelia.total.activity.base.AGBaseActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.collectAsLazyPagingItems
import dagger.hilt.android.AndroidEntryPoint

import com.norbelia.total.R
import com.norbelia.total.bean.WithdrawHistory
import com.norbelia.total.ui.AGEmpty
import com.norbelia.total.ui.compose.AGText33
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.WithDrawUtils
import com.norbelia.total.viewmodel.AGWithdrawHistoryViewModel

import unnamed.CardModify

/**
 * Hilt generates the superclass Hilt_WithdrawHistoryActivity from this annotation, with
 * AGBaseActivity as its parent. The view model obtained below depends on this for its injected
 * dependencies.
 */
@AndroidEntryPoint(AGBaseActivity::class)
class WithdrawHistoryActivity : Hilt_WithdrawHistoryActivity() {

    /**
     * viewModels() creates the view model lazily on first access and scopes it to this activity,
     * so the paging state survives configuration changes such as rotation.
     */
    val viewModel: AGWithdrawHistoryViewModel by viewModels()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun buildTopAppBar() {
        TopAppBar(
            title = { Text(text = stringResource(R.string.withdraw_history)) },
            navigationIcon = {
                IconButton(onClick = { finish() }) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.surface,
                navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
                titleContentColor = MaterialTheme.colorScheme.onSurface
            )
        )
    }

    @Composable
    private fun composeThemedContent() {
        AGThemeCompose {
            WithDrawHistoryScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContent runs after super.onCreate, so the Hilt base class has set up the activity
        // before the first composition reads viewModel.
        setContent {
            composeThemedContent()
        }
    }

    @Composable
    private fun WithDrawHistoryScreen() {
        Scaffold(
            topBar = { buildTopAppBar() },
            backgroundColor = MaterialTheme.colorScheme.background
        ) { values ->
            buildHistoryList(values)
        }
    }

    @Composable
    private fun buildHistoryList(values: PaddingValues) {
        // Collecting inside composition subscribes to the paging flow. itemCount grows as pages
        // arrive, and each change triggers a recomposition of this function.
        val items = viewModel.historyPagingSource.collectAsLazyPagingItems()
        // itemCount is also zero before the first page has loaded, so AGEmpty appears during the
        // initial load as well as when there are no records.
        if (items.itemCount == 0) {
            AGEmpty()
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
                    .padding(values)
            ) {
                // Reading items[index] tells the paging library which positions are visible, which
                // is what prompts it to fetch the next page as the user scrolls toward the end.
                items(items.itemCount) { index ->
                    val history = items[index]
                    // A null entry is a placeholder for a position not yet loaded, so that slot
                    // renders nothing until its data arrives.
                    if (history == null) {
                        return@items
                    }
                    WithDrawItem(history)
                }
            }
        }
    }

    @Composable
    private fun WithDrawItem(history: WithdrawHistory) {
        // The card content is written as a ColumnScope extension, so the rows and spacers below
        // stack vertically inside the card.
        CardModify {
            buildWithDrawItemContent(history)
        }
    }

    @Composable
    private fun ColumnScope.buildWithDrawItemContent(history: WithdrawHistory) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = String.format(
                    stringResource(R.string.withdraw_amount),
                    history.amount
                ),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.withdraw_status),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The raw status is mapped separately to a string resource id and a color, and the id
            // is then resolved through stringResource.
            val statusStr = WithDrawUtils.getStatusStr(history.status)
            val statusColor = WithDrawUtils.getStatusColor(history.status)
            Text(
                text = stringResource(statusStr),
                color = statusColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.create_time_s) + " " + history.created_at,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // The spacer sits inside this check, so a record with an empty reply message leaves no
        // extra gap at the bottom of its card.
        if (history.replay_msg.length > 0) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                AGText33(stringResource(R.string.system_replay_msg))
                Spacer(modifier = Modifier.width(5.dp))
                AGText33(history.replay_msg)
            }
        }

    }
}
