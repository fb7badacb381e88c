package com.norbelia.total.activity.jutuike

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.LocationOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.norbelia.total.R
import com.norbelia.total.activity.AGPersonalInformationActivity
import com.norbelia.total.activity.WebViewActivity
import com.norbelia.total.activity.YouthModActivity
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.JutuikeActivityResponse
import com.norbelia.total.bean.JutuikeEntry
import com.norbelia.total.bean.JutuikeLink
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGLoginMigrationHelper
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AppIconUtils
import com.norbelia.total.utils.CopyTextUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.pay.AGPayUtils
import com.norbelia.total.viewmodel.AGJutuikeViewModel
import com.kongzue.dialogx.dialogs.MessageDialog
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils

/**
 * 聚推客活动列表页面。
 * 以两列网格展示活动，支持搜索和刷新，点击活动后获取推广链接并打开。
 */
@AndroidEntryPoint(AGBaseActivity::class)
class JutuikeActivity : Hilt_JutuikeActivity() {

    /**
     * EXTRA_ENTRY is the intent key read in onCreate, so callers must put a serializable
     * JutuikeEntry under it.
     */
    companion object {
        private const val TAG = "JutuikeActivity"
        const val EXTRA_ENTRY = "entry"
    }

    /**
     * The activity-scoped view model performs both network requests; every result reaches this
     * class only through the onSuccess and onError lambdas passed to it.
     */
    private val viewModel: AGJutuikeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is replaced by the "all" entry when it is missing, not a JutuikeEntry, or has
        // both an empty name and an empty code; an entry with only a name or only a code is kept.
        @Suppress("DEPRECATION")
        val entry = (intent.getSerializableExtra(EXTRA_ENTRY) as? JutuikeEntry)
            ?.takeIf { it.name.isNotEmpty() || it.code.isNotEmpty() }
            ?: JutuikeEntry(name = getString(R.string.jutuike_all_coupons), code = "all")

        // The screen receives loadLink as its click handler, so Compose only holds UI state and
        // all network and navigation work stays in the activity.
        setContent {
            AGThemeCompose {
                JutuikeScreen(
                    initialEntry = entry,
                    onBack = { finish() },
                    onItemClick = { item, currentEntry -> loadLink(item, currentEntry) }
                )
            }
        }
    }

    /**
     * Loads the activity list for an entry and reports the entry and list to onSuccess, or the
     * error text to onError; in youth mode it toasts and closes the screen without calling either
     * callback.
     */
    private fun loadActivities(
        entry: JutuikeEntry,
        onSuccess: (JutuikeEntry, List<com.norbelia.total.bean.JutuikeActivity>) -> Unit,
        onError: ((String) -> Unit)? = null
    ) {
        // This check runs on every load, including manual refreshes, so switching on youth mode
        // while the screen is open closes it at the next refresh.
        if (YouthModActivity.isYouthMode()) {
            ToastUtils.showRes(R.string.youth_mode_recharge_disabled)
            finish()
            return
        }
        // Each showLoading here is matched by dismissLoading in onActivitiesResponse or
        // onActivitiesError, whichever the view model calls.
        showLoading()

        // An entry that has a name but an empty code is requested as "all"; the entry object
        // itself is left unchanged.
        val code = entry.code.ifEmpty { "all" }
        viewModel.getActivities(
            entryCode = code,
            onSuccess = { response ->
                onActivitiesResponse(entry, onSuccess, response)
            },
            onError = { error ->
                onActivitiesError(onError, error)
            }
        )
    }

    /**
     * Hides the loader, logs and toasts the raw error text, then lets the caller reset its own
     * state; the toast is shown even when onError is null.
     */
    private fun onActivitiesError(
        onError: ((String) -> Unit)?,
        error: String
    ) {
        dismissLoading()
        LL.e(TAG, "getActivities error: $error")
        ToastUtils.showText(error)
        onError?.invoke(error)
    }

    /**
     * Picks the entry to show and trims the list before handing both to the screen's callback.
     */
    private fun onActivitiesResponse(
        currentEntry: JutuikeEntry,
        onSuccess: (JutuikeEntry, List<com.norbelia.total.bean.JutuikeActivity>) -> Unit,
        response: JutuikeActivityResponse
    ) {
        dismissLoading()
        // When the response carries its own entry, it replaces the requested one, so the title,
        // banner and later clicks use the server's entry.
        val entry = response.entry ?: currentEntry
        // The filter is keyed on the resolved entry: a "vip_card" response with activities 12, 50
        // and 98 yields only 50 and 98, while any other code keeps all three.
        val activities = response.safeList.let {
            // vip_card 分类只显示 aid=50 和 aid=98 两个专属活动
            if (entry.code == "vip_card") {
                it.filter { a -> a.act_id == 50 || a.act_id == 98 }
            } else {
                it
            }
        }
        onSuccess(entry, activities)
    }

    /**
     * Requests the promotion link for one activity, first sending users without a login phone to
     * the bind dialog when the activity needs one.
     */
    private fun loadLink(item: com.norbelia.total.bean.JutuikeActivity, currentEntry: JutuikeEntry) {
        val phone = AGV2UserUtils.getLoginPhone()

        // aid=50、aid=98 或分类名含“卡券”“会员”的活动需要先绑定手机号
        val isMemberActivity = item.act_id == 50 || item.act_id == 98 ||
            item.cate_name.contains("卡券") || item.cate_name.contains("会员")
        // For example, act_id 98 with an empty phone, or an activity whose cate_name contains
        // "会员", shows the dialog and makes no request; act_id 7 in an unrelated category goes
        // ahead with an empty mobile.
        if (phone.isEmpty() && isMemberActivity) {
            showPhoneBindGuideDialog()
            return
        }

        // The loader stays up until onLinkLoaded or onLinkError dismisses it.
        showLoading()
        // 去掉包名中的非字母数字字符，为空时使用默认值
        val appId = packageName.replace(Regex("[^a-zA-Z0-9]"), "").ifEmpty { "norbelia" }

        // appId is the package name with every character outside a-z, A-Z and 0-9 removed. For
        // example, com.norbelia.total becomes comanguomobtotal.
        viewModel.getLink(
            actId = item.act_id,
            sid = appId,
            mobile = phone,
            onSuccess = { link ->
                onLinkLoaded(item, currentEntry, link)
            },
            onError = { error ->
                onLinkError(error)
            }
        )
    }

    /**
     * Falls back to the generic failure string when the view model reports an empty error message.
     */
    private fun onLinkError(error: String) {
        dismissLoading()
        LL.e(TAG, "getLink error: $error")
        ToastUtils.showText(error.ifEmpty { getString(R.string.jutuike_link_fail) })
    }

    /**
     * Chooses how to open the returned link; each branch returns as soon as one way succeeds, so
     * later fallbacks run only when earlier ones are skipped or fail.
     */
    private fun onLinkLoaded(
        item: com.norbelia.total.bean.JutuikeActivity,
        currentEntry: JutuikeEntry,
        link: JutuikeLink
    ) {
        dismissLoading()
        // long_h5 wins; h5 is used only when long_h5 is empty, and when both are empty the code
        // skips straight to the mini-program step.
        val longH5 = link.long_h5.ifEmpty { link.h5 }

        // aid=50、aid=98 的活动弹出复制链接提示
        val isVipCard = (item.act_id == 50 || item.act_id == 98) && longH5.isNotEmpty()

        // Activities 50 and 98 never reach the browser or mini program when they have a URL;
        // without one they fall through to the mini-program fallback like any other activity.
        if (isVipCard) {
            showCopyLinkDialog(longH5)
            return
        }

        // 其他活动：有 long_h5 则尝试用系统浏览器打开，失败 fallback 内置 WebView
        if (longH5.isNotEmpty()) {
            // weixin:// 链接先直接尝试调起，失败则继续走下面的逻辑
            if (longH5.startsWith("weixin://")) {
                // If the scheme cannot be resolved, startActivity throws, the error is logged, and
                // the same URL is then passed to openExternalBrowser.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(longH5)).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                    return
                } catch (e: Exception) {
                    LL.e(TAG, "open weixin scheme error: ${e.message}")
                }
            }
            // The activity name is the WebView title; an empty name falls back to the current
            // entry's name.
            val title = item.act_name.ifEmpty { currentEntry.name }
            // openExternalBrowser returns false only when both the browser and the WebView launch
            // throw, so the mini-program path is normally reached only when there is no URL.
            if (openExternalBrowser(longH5, title)) return
        }

        // 最后手段：拉起小程序
        // 多字段依次回退，取小程序 id 和页面路径
        val weApp = link.we_app_info
        // The id is taken from the first non-empty of we_app_info.original_id, link.original_id,
        // we_app_info.app_id and link.we_app_id; for example, an empty nested original_id and a
        // filled link.original_id uses the latter. The last field is used as is, even when empty.
        val originalId = weApp?.original_id
            ?.takeIf { it.isNotEmpty() }
            ?: link.original_id.takeIf { it.isNotEmpty() }
            ?: weApp?.app_id
                ?.takeIf { it.isNotEmpty() }
            ?: link.we_app_id
        // The nested page_path is preferred and link.we_page_path is the fallback, which may also
        // be empty.
        val pagePath = (weApp?.page_path)
            ?.takeIf { it.isNotEmpty() }
            ?: link.we_page_path

        // The mini program is attempted only when both the id and the page path are non-empty;
        // otherwise the code goes straight to the failure toast.
        if (originalId.isNotEmpty() && pagePath.isNotEmpty() &&
            launchWeChatMiniProgram(originalId, pagePath)
        ) return

        ToastUtils.showRes(R.string.jutuike_link_fail)
    }

    /**
     * 用系统浏览器打开链接，失败则 fallback 到内置 WebView。
     */
    private fun openExternalBrowser(url: String, title: String): Boolean {
        // Returns true as soon as either startActivity call returns without throwing, and false
        // only when both throw.
        return try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
            true
        } catch (e: Exception) {
            LL.e(TAG, "openExternalBrowser failed: ${e.message}, falling back to WebView")
            try {
                // The WebView screen receives the URL and title under the literal "url" and
                // "title" keys.
                startActivity(Intent(this, WebViewActivity::class.java).apply {
                    putExtra("url", url)
                    putExtra("title", title)
                })
                true
            } catch (e2: Exception) {
                LL.e(TAG, "open WebViewActivity fallback failed: ${e2.message}")
                false
            }
        }
    }

    /**
     * Returns true only when a WeChat app id is configured, WeChat is installed and the SDK
     * accepts the request; any exception is logged and reported as false.
     */
    private fun launchWeChatMiniProgram(originalId: String, pagePath: String): Boolean {
        return try {
            // A null or empty app id from AGPayUtils ends the attempt before the SDK is touched.
            val appId = AGPayUtils.getWeChatAppId() ?: return false
            if (appId.isEmpty()) return false
            val api = WXAPIFactory.createWXAPI(this, appId, false)
            // Without an installed client, sending the request is skipped so that the caller can
            // show its failure toast.
            if (!api.isWXAppInstalled) return false
            val req = WXLaunchMiniProgram.Req().apply {
                this.userName = originalId
                this.path = pagePath
                this.miniprogramType = 0
            }
            // The Boolean returned by sendReq becomes this method's result.
            api.sendReq(req)
        } catch (e: Exception) {
            LL.e(TAG, "launchWeChatMiniProgram error: ${e.message}")
            false
        }
    }

    /**
     * Cancel handler for the copy-link dialog; returning false lets the dialog close.
     */
    private fun onDialogCancel(_sd: MessageDialog, _v: View): Boolean {
        return false // 关闭对话框
    }

    /**
     * Copies the link first, so it is on the clipboard even when opening WeChat then fails or
     * WeChat is missing.
     */
    private fun copyLinkAndOpenWeChat(link: String, hasWeChat: Boolean): Boolean {
        // 复制到剪贴板
        CopyTextUtils.copyTextToBoardAndShowOk(this, link)

        // 如果装了微信，拉起微信
        if (hasWeChat) {
            try {
                // A null launch intent means no launchable WeChat package, and in that case
                // nothing is started.
                val intent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            } catch (e: Exception) {
                LL.e(TAG, "open WeChat error: ${e.message}")
            }
        }
        return false // 关闭对话框
    }

    /**
     * 登录引导对话框确认回调：已登录 → 个人中心（绑定手机），否则 → 登录。
     */
    private fun onLoginGuideConfirmed(): Boolean {
        if (AGV2UserUtils.isLogin()) {
            startActivity(Intent(this, AGPersonalInformationActivity::class.java))
        } else {
            AGLoginMigrationHelper.login(this)
        }
        return false // 关闭对话框
    }

    /**
     * 会员链接 — 显示复制链接提示
     */
    private fun showCopyLinkDialog(link: String) {
        // Computed once when the dialog is built and captured by the OK handler, so the button
        // label and the action taken on tapping it always agree.
        val hasWeChat = try {
            packageManager.getLaunchIntentForPackage("com.tencent.mm") != null
        } catch (e: Exception) { false }

        val okText = if (hasWeChat) {
            getString(R.string.jutuike_copy_and_open_wechat)
        } else {
            getString(R.string.jutuike_copy_link)
        }

        // The OK button copies the link and may open WeChat; cancel only closes the dialog. Both
        // handlers return false so that DialogX dismisses the dialog.
        MessageDialog.show(
            getString(R.string.tips),
            getString(R.string.jutuike_wechat_only_prompt),
            okText,
            getString(R.string.cancel)
        ).setOkButton { _, _ ->
            copyLinkAndOpenWeChat(link, hasWeChat)
        }.setCancelButton { dialog, v ->
            onDialogCancel(dialog, v)
        }
    }

    /**
     * 活动需要绑定手机号才能使用时，提示登录并绑定手机号。
     * 已登录：跳转个人中心；未登录：调起登录。
     */
    private fun showPhoneBindGuideDialog() {
        // The confirm button leads either to the profile screen or to login, depending on the
        // current login state; cancel only closes the dialog. The blocked item is not retried
        // automatically after binding.
        MessageDialog.show(
            getString(R.string.warm_tips),
            getString(R.string.phone_bind_guide_msg),
            getString(R.string.go_login_or_bind),
            getString(R.string.cancel_recharge)
        ).setOkButton { _, _ ->
            onLoginGuideConfirmed()
        }.setCancelButton { dialog, v ->
            onPhoneBindGuideCancel(dialog, v)
        }
    }

    /**
     * Cancel handler for the bind dialog; returning false lets the dialog close.
     */
    private fun onPhoneBindGuideCancel(_sd: MessageDialog, _v: View): Boolean {
        return false
    }

    /**
     * Holds the entry, query, list and loading flag as remembered state; loadActivities fills the
     * list, the query filters it locally, and each tap passes the item with the current entry back
     * to the activity.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun JutuikeScreen(
        initialEntry: JutuikeEntry,
        onBack: () -> Unit,
        onItemClick: (com.norbelia.total.bean.JutuikeActivity, JutuikeEntry) -> Unit
    ) {
        val context = LocalContext.current
        // The app icon is loaded once per screen and reused as the banner's placeholder and error
        // image.
        val defaultDrawable = remember { AppIconUtils.getAppIcon(context) }
        // This state starts as the intent's entry and is replaced by the server's entry after each
        // successful load.
        var entry by remember { mutableStateOf(initialEntry) }
        var searchQuery by remember { mutableStateOf("") }
        // The list is cleared and refilled in place on each success, so the previous results stay
        // visible while a refresh is running.
        val rawList = remember { mutableStateListOf<com.norbelia.total.bean.JutuikeActivity>() }
        var isLoading by remember { mutableStateOf(false) }

        // Sets isLoading before the request and resets it in both callbacks; it reads entry at
        // call time, so a refresh uses the latest server-returned entry code.
        fun triggerRefresh() {
            isLoading = true
            loadActivities(
                entry = entry,
                onSuccess = { newEntry, activities ->
                    isLoading = false
                    entry = newEntry
                    rawList.clear()
                    rawList.addAll(activities)
                },
                onError = {
                    // 错误已经在 loadActivities 的 onError 中记录和显示，这里只更新 UI 状态
                    isLoading = false
                }
            )
        }

        // 初始化时自动加载数据
        LaunchedEffect(Unit) {
            // Keyed on Unit, so the first load runs once when the screen enters composition, not
            // on every recomposition.
            triggerRefresh()
        }

        // 搜索过滤
        val filteredActivities = remember(searchQuery, rawList.toList()) {
            // Matches trimmed, case-insensitive text against name, description or category; for
            // example, "  Card " matches an act_name of "VIP card". A blank query returns the full
            // list.
            val query = searchQuery.trim()
            if (query.isEmpty()) rawList
            else rawList.filter {
                it.act_name.contains(query, ignoreCase = true)
                    || it.desc.contains(query, ignoreCase = true)
                    || it.cate_name.contains(query, ignoreCase = true)
            }
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = entry.name.ifEmpty { stringResource(R.string.jutuike_all_coupons) },
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = stringResource(R.string.back)
                            )
                        }
                    },
                    actions = {
                        IconButton(onClick = { triggerRefresh() }) {
                            Icon(
                                imageVector = Icons.Default.Refresh,
                                contentDescription = stringResource(R.string.jutuike_refresh)
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        navigationIconContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                        titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                )
            }
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(MaterialTheme.colorScheme.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Banner
                val banner = entry.banner
                // The banner is shown only when the current entry has a non-empty banner address,
                // so it can appear or disappear after a refresh replaces the entry.
                if (banner.isNotEmpty()) {
                    val imageRequest = ImageRequest.Builder(context)
                        .data(banner)
                        .crossfade(true)
                        .placeholder(drawable = defaultDrawable)
                        .error(drawable = defaultDrawable)
                        .build()

                    AsyncImage(
                        model = imageRequest,
                        contentDescription = entry.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(140.dp)
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .clip(shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Crop
                    )
                }

                // 搜索栏
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    placeholder = {
                        Text(text = stringResource(R.string.jutuike_search_hint))
                    },
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.Search, contentDescription = null)
                    },
                    trailingIcon = {
                        if (searchQuery.isNotEmpty()) {
                            // The clear button appears only while there is text, and clearing it
                            // restores the unfiltered list.
                            IconButton(onClick = { searchQuery = "" }) {
                                Icon(imageVector = Icons.Default.Clear, contentDescription = null)
                            }
                        }
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(24.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.surface,
                        unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                        focusedBorderColor = MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant
                    )
                )

                // 商品网格
                if (filteredActivities.isEmpty() && !isLoading) {
                    // The empty state is shown only when nothing matches and no load is running;
                    // during the first load the grid area is shown empty instead.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(bottom = 60.dp), // 往上移
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Surface(
                                modifier = Modifier.size(72.dp),
                                shape = CircleShape,
                                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.LocationOff,
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.primary,
                                    modifier = Modifier.padding(20.dp)
                                )
                            }
                            Spacer(Modifier.height(16.dp))
                            Text(
                                text = stringResource(R.string.no_more_data),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 15.sp
                            )
                            Spacer(Modifier.height(16.dp))
                            Button(
                                onClick = { triggerRefresh() },
                                shape = RoundedCornerShape(20.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.primary
                                )
                            ) {
                                Text(
                                    text = stringResource(R.string.jutuike_refresh),
                                    fontSize = 13.sp
                                )
                            }
                        }
                    }
                } else {
                    // The grid also renders while a refresh runs, showing the previous results
                    // until the callback replaces them.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // act_id values must be distinct within the list, because lazy grid item
                        // keys must be unique. The click passes the entry as it is when tapped,
                        // which may be the server-returned one.
                        items(filteredActivities, key = { it.act_id }) { item ->
                            JutuikeItemCard(
                                activity = item,
                                onClick = { onItemClick(item, entry) }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one activity tile: image, optional category chip, a one-line title and an optional
     * two-line description; the whole card forwards taps to onClick.
     */
    @Composable
    internal fun JutuikeItemCard(
        activity: com.norbelia.total.bean.JutuikeActivity,
        onClick: () -> Unit
    ) {
        val context = LocalContext.current
        val defaultDrawable =
            remember { AppIconUtils.getAppIcon(context) }

        // Uses the first non-empty of img, icon and poster; for example, an empty img and a filled
        // icon shows the icon.
        val imgUrl = activity.img.ifEmpty { activity.icon }.ifEmpty { activity.poster }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 商品图
                val request = ImageRequest.Builder(context)
                    .data(imgUrl)
                    .crossfade(true)
                    .placeholder(drawable = defaultDrawable)
                    .error(drawable = defaultDrawable)
                    .build()

                // The 1.2 aspect ratio makes the image height width / 1.2, so a 150dp-wide card
                // gets a 125dp image; only the top corners are rounded to match the card.
                AsyncImage(
                    model = request,
                    contentDescription = activity.act_name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.2f)
                        .clip(
                            androidx.compose.foundation.shape.RoundedCornerShape(
                                topStart = 14.dp,
                                topEnd = 14.dp
                            )
                        )
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentScale = ContentScale.Crop
                )

                // 标题 + 标签
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 分类标签
                    if (activity.cate_name.isNotEmpty()) {
                        // The category chip is drawn only when cate_name is non-empty, so cards in
                        // the same row may have different heights.
                        Surface(
                            modifier = Modifier.padding(bottom = 4.dp),
                            shape = androidx.compose.foundation.shape.RoundedCornerShape(4.dp),
                            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
                        ) {
                            Text(
                                text = activity.cate_name,
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }

                    // 标题
                    Text(
                        text = activity.act_name,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    // 描述
                    if (activity.desc.isNotEmpty()) {
                        Spacer(Modifier.height(4.dp))
                        // The description is capped at two lines with an ellipsis and is omitted,
                        // along with its spacer, when empty.
                        Text(
                            text = activity.desc,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }

                }
            }
        }
    }
}
