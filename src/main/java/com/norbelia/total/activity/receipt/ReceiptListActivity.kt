/*
 * Shows a Compose list of Receipt entries fetched 15 per page through AGReceiptViewModel, with
 * adding, editing, deleting and, when opened with showUse, picking one to return to the caller.
 * loadData starts the request, and onLoadDataSuccess or onLoadDataFailure fills the shared
 * dataList and then calls onFinish. onFinish writes the page, isLoading and hasMore state held by
 * ReceiptListScreen. Adding and editing both open AddConsigneeActivity through one result
 * launcher, and any RESULT_OK reloads from page 1. Deleting asks for confirmation, calls the view
 * model, and then drops the row locally.
 */
package com.norbelia.total.activity.receipt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.Receipt
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGReceiptViewModel
import com.kongzue.dialogx.dialogs.MessageDialog
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils

/**
 * Hilt generates Hilt_ReceiptListActivity as a subclass of AGBaseActivity, so this activity
 * inherits the base class and gets injection.
 */
@AndroidEntryPoint(AGBaseActivity::class)
class ReceiptListActivity : Hilt_ReceiptListActivity() {

    /**
     * Created lazily on first access and kept in the activity's ViewModelStore, so configuration
     * changes reuse the same instance.
     */
    private val mAGReceiptViewModel by viewModels<AGReceiptViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent extra gives false, which turns off card selection and hides the use button, so
        // the screen only manages entries.
        val showUse = intent.getBooleanExtra("showUse", false)
        setContent {
            AGThemeCompose {
                // Picking a receipt puts it under the "data" extra with RESULT_OK, which the
                // caller reads back, and then closes this screen.
                ReceiptListScreen(
                    showUse = showUse,
                    onBack = { finish() },
                    onSelectReceipt = { data ->
                        setResult(Activity.RESULT_OK, Intent().putExtra("data", data))
                        finish()
                    }
                )
            }
        }
    }

    @Composable
    private fun ReceiptListScreen(
        showUse: Boolean,
        onBack: () -> Unit,
        onSelectReceipt: (Receipt) -> Unit
    ) {
        // These four remembered holders are the state that every loadData onFinish callback
        // writes; page always holds the next page to request, not the last one loaded.
        var dataList = remember { mutableStateListOf<Receipt>() }
        var page = remember { mutableIntStateOf(1) }
        var isLoading = remember { mutableStateOf(false) }
        var hasMore = remember { mutableStateOf(true) }

        // One launcher serves add (empty state and top bar) and edit (cards), so any RESULT_OK
        // from AddConsigneeActivity refreshes the list the same way, and other result codes leave
        // it unchanged.
        val addOrEditLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                // Resetting to page 1 makes onLoadDataSuccess clear dataList before adding, so the
                // reload replaces rows instead of appending duplicates.
                page.intValue = 1
                isLoading.value = true
                loadData(1, dataList) { newPage, more ->
                    isLoading.value = false
                    page.intValue = newPage
                    hasMore.value = more
                }
            }
        }

        // Keyed on Unit, this runs once when the screen enters composition, not on each
        // recomposition; isLoading is set first so the empty-state placeholder does not flash
        // during the first request.
        LaunchedEffect(Unit) {
            page.intValue = 1
            isLoading.value = true
            loadData(1, dataList) { newPage, more ->
                isLoading.value = false
                page.intValue = newPage
                hasMore.value = more
            }
        }

        Scaffold(
            topBar = {
                ReceiptTopAppBar(
                    onBack = onBack,
                    activity = this@ReceiptListActivity,
                    addLauncher = addOrEditLauncher
                )
            },
            containerColor = MaterialTheme.colorScheme.background,
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // The placeholder appears only once loading has stopped with no rows, for example
                // after a first page that came back empty or failed.
                if (dataList.isEmpty() && !isLoading.value) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 32.dp, end = 32.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Surface(
                            modifier = Modifier.size(80.dp),
                            shape = CircleShape,
                            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
                        ) {
                            Icon(
                                Icons.Default.LocationOn,
                                null,
                                Modifier.padding(20.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                        Spacer(modifier = Modifier.height(18.dp))
                        Text(
                            text = stringResource(R.string.no_receipt_title),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = stringResource(R.string.no_receipt_desc),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 13.sp
                        )
                        Spacer(modifier = Modifier.height(24.dp))
                        // Uses the same launcher as the top bar, so a successful add reloads page
                        // 1 and replaces this placeholder with the list.
                        Button(
                            onClick = {
                                addOrEditLauncher.launch(
                                    Intent(
                                        this@ReceiptListActivity,
                                        AddConsigneeActivity::class.java
                                    )
                                )
                            },
                            shape = RoundedCornerShape(20.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                                contentColor = MaterialTheme.colorScheme.onPrimary
                            )
                        ) {
                            Text(stringResource(R.string.add_consignee))
                        }
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Rows are keyed by receipt id, so ids must be unique within dataList:
                        // LazyColumn rejects duplicate keys, which would happen if the same
                        // receipt arrived on two pages.
                        items(
                            count = dataList.size,
                            key = { index -> dataList[index].id }
                        ) { index ->
                            val receipt = dataList[index]
                            // Editing passes the receipt under the "data" extra so
                            // AddConsigneeActivity can prefill it, and its RESULT_OK reloads page
                            // 1 through the shared launcher.
                            ReceiptItemCard(
                                receipt = receipt,
                                showUse = showUse,
                                onSelect = { onSelectReceipt(receipt) },
                                onEdit = {
                                    addOrEditLauncher.launch(
                                        Intent(
                                            this@ReceiptListActivity,
                                            AddConsigneeActivity::class.java
                                        ).putExtra("data", receipt)
                                    )
                                },
                                onDelete = {
                                    showDeleteConfirmDialog(receipt) {
                                        // Runs only after the server confirms the delete; it
                                        // removes the row locally, and reloads from page 1 only
                                        // when the deleted entry was the in-use one (check == 1),
                                        // so the list shows the server's current entries.
                                        dataList.removeAt(index)
                                        //刷新
                                        if (receipt.check == 1) {
                                            page.intValue = 1
                                            isLoading.value = true
                                            loadData(1, dataList) { newPage, more ->
                                                isLoading.value = false
                                                page.intValue = newPage
                                                hasMore.value = more
                                            }
                                        }
                                    }
                                }
                            )
                            // Infinite scroll: composing the last row while more pages exist and
                            // nothing is loading starts the next load, keyed on page so it fires
                            // once per page value. Example: 15 rows give page 2, and composing
                            // index 14 requests page 2; if that returns 7 rows, page becomes 3 and
                            // hasMore false, which stops further requests.
                            if (index == dataList.size - 1 && hasMore.value && !isLoading.value) {
                                LaunchedEffect(page.intValue) {
                                    isLoading.value = true
                                    loadData(page.intValue, dataList) { newPage, more ->
                                        isLoading.value = false
                                        page.intValue = newPage
                                        hasMore.value = more
                                    }
                                }
                            }

                        }
                        // While any load runs, a spinner item is appended after the rows, at the
                        // end of the list.
                        if (isLoading.value) {
                            item {
                                CircularProgressIndicator(Modifier.fillMaxWidth().padding(8.dp).size(28.dp))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The top bar's add action launches the screen's shared launcher, so a new entry triggers the
     * same page-1 reload as the empty-state button.
     */
    @Composable
    private fun ReceiptTopAppBar(
        onBack: () -> Unit,
        activity: ReceiptListActivity,
        addLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        TopAppBar(
            title = { Text(text = stringResource(R.string.receipt_list_title)) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.Default.ArrowBack, contentDescription = null)
                }
            },
            actions = {
                IconButton(
                    onClick = {
                        addLauncher.launch(
                            Intent(activity, AddConsigneeActivity::class.java)
                        )
                    }
                ) {
                    Icon(Icons.Default.Add, contentDescription = null)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface)
        )
    }

    /**
     * The whole card is clickable, but a tap selects the receipt only when showUse is true;
     * otherwise it does nothing.
     */
    @Composable
    fun ReceiptItemCard(
        receipt: Receipt,
        showUse: Boolean,
        onSelect: () -> Unit,
        onEdit: () -> Unit,
        onDelete: () -> Unit
    ) {
        // check == 1 marks the in-use entry; it drives the badge here and the page-1 reload after
        // deleting that entry.
        val isUse = receipt.check == 1
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { if (showUse) onSelect() },
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // ReceiptItemContent extends ColumnScope, and Card's content lambda supplies that
            // receiver, so it can only be called from inside a Column-like scope such as this one.
            ReceiptItemContent(receipt, isUse, showUse, onSelect, onEdit, onDelete)
        }
    }

    @Composable
    private fun ColumnScope.ReceiptItemContent(
        receipt: Receipt,
        isUse: Boolean,
        showUse: Boolean,
        onSelect: () -> Unit,
        onEdit: () -> Unit,
        onDelete: () -> Unit
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Null name and phone are shown as empty strings rather than the text "null".
                Text(
                    text = receipt.name ?: "",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = receipt.phone ?: "",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp
                )
                // A weight(1f) spacer takes the leftover row width, pushing the in-use badge to
                // the right edge.
                Spacer(modifier = Modifier.weight(1f))
                if (isUse) {
                    Surface(
                        shape = RoundedCornerShape(4.dp),
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
                    ) {
                        Text(
                            stringResource(R.string.consignee_in_use),
                            Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 12.sp
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Region and address are joined with one space; when both are null the line shows just
            // that space.
            Text(
                text = (receipt.province_city_district ?: "") + " " + (receipt.address ?: ""),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.85f),
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The use button only appears in selection mode, and it calls the same onSelect as
                // tapping the card.
                if (showUse) {
                    Button(
                        onClick = onSelect,
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary
                        ),
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
                    ) {
                        Text(stringResource(R.string.consignee_use))
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                }
                OutlinedButton(
                    onClick = onEdit,
                    shape = RoundedCornerShape(16.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
                ) {
                    Text(stringResource(R.string.consignee_edit))
                }
                Spacer(modifier = Modifier.width(8.dp))
                OutlinedButton(
                    onClick = onDelete,
                    shape = RoundedCornerShape(16.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
                ) {
                    Text(stringResource(R.string.delete))
                }
            }
        }
    }

    /**
     * Only an OK button is given; setCancelable(true) lets back or an outside tap dismiss the
     * dialog without deleting anything.
     */
    fun showDeleteConfirmDialog(receipt: Receipt, onDeleteSuccess: () -> Unit) {
        MessageDialog.show(
            getString(R.string.prompt),
            getString(R.string.sure_delete_consignee),
            getString(android.R.string.ok)
        ).setOkButton { _, _ ->
            showLoading()
            // The delete is sent by receipt id; success dismisses the loading indicator, shows a
            // toast and then runs onDeleteSuccess, which removes the row, while failure dismisses
            // the indicator and shows the server's message instead.
            mAGReceiptViewModel.receiptDelete(
                receipt.id,
                {
                    dismissLoading()
                    ToastUtils.showRes(R.string.delete_success)
                    onDeleteSuccess()
                },
                { err -> dismissLoading(); ToastUtils.showText(err) }
            )
            // Returning false lets DialogX close the dialog right after the tap, while the delete
            // request carries on in the background.
            false
        }.setCancelable(true)
    }


    /**
     * 加载数据的核心方法
     */
    fun loadData(
        targetPage: Int,
        dataList: MutableList<Receipt>,
        onFinish: (nextPage: Int, hasMore: Boolean) -> Unit
    ) {
        // 启动加载动画
        showLoading()

        // 每页 15 条
        mAGReceiptViewModel.receiptGetAllApp(
            15, targetPage,
                {
                    // Both callbacks pass along the same targetPage and onFinish, and both dismiss
                    // the loading indicator before calling onFinish.
                    onLoadDataSuccess(targetPage, dataList, onFinish, it)
                }, { errMsg: String ->
                onLoadDataFailure(onFinish, targetPage, errMsg)
            })


    }

    /**
     * Example: loading page 2 with 15 rows appends them and calls onFinish(3, true); loading page
     * 2 with 4 rows calls onFinish(3, false).
     */
    private fun onLoadDataSuccess(
        targetPage: Int,
        dataList: MutableList<Receipt>,
        onFinish: (nextPage: Int, hasMore: Boolean) -> Unit,
        list: List<Receipt>
    ) {
        // Balances the showLoading in loadData; the failure path does the same, so the indicator
        // is dismissed after either outcome.
        dismissLoading()

        // 如果是第一页，清除旧数据
        if (targetPage == 1) {
            // Clearing happens before the empty check, so an empty page 1 empties the list and
            // lets the screen show its placeholder.
            dataList.clear()
        }

        // An empty page does not advance the page and sets hasMore to false, so the scroll trigger
        // stops asking for more pages.
        if (list.isEmpty()) {
            onFinish(targetPage, /* hasMore = */ false)
            return
        }

        // 将获取到的数据更新到当前的状态列表中
        dataList.addAll(list)

        // 判断是否还有更多数据
        val hasMore = list.size >= 15

        // 通过回调更新页码和是否还有更多数据
        onFinish(targetPage + 1, /* hasMore = */ hasMore)
    }

    /**
     * 加载失败的处理
     */
    private fun onLoadDataFailure(
        onFinish: (nextPage: Int, hasMore: Boolean) -> Unit,
        targetPage: Int,
        errMsg: String
    ) {
        // Failure keeps the page unchanged and sets hasMore to false, so the scroll trigger does
        // not retry in a loop; only a page-1 reload after add, edit or deleting the in-use entry
        // sets hasMore again.
        dismissLoading()
        // The server's error text is shown as is, and no rows are removed or added on failure.
        ToastUtils.showText(errMsg)
        // 失败时返回当前页，并停止加载更多
        onFinish(targetPage, /* hasMore = */ false)
    }

}
