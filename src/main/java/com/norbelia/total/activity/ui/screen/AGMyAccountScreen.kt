/*
 * Builds the account tab as one Compose lazy list with an optional header, a user card, and groups
 * of setting rows. Which rows appear depends on login state, feature flags, channel checks and
 * debug mode. AGMyAccountScreen finds an Activity and a ViewModelStoreOwner from the composition
 * context and gets the user and general view models unless they are passed in. It keeps the login
 * flag, cached user info and network parameters in remembered state. A lifecycle observer, the
 * login success callback and the logout confirmation all rewrite that same state, so the list
 * recomposes with the matching rows. ComposePleaseLoginPage and LoginPage draw the logged-out and
 * logged-in user cards, and the two-argument overload forwards to the main screen.
 */
package com.norbelia.total.activity.ui.screen

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.norbelia.total.AGBase
import com.norbelia.total.AnGuo
import com.norbelia.total.R
import com.norbelia.total.activity.AGAboutActivity
import com.norbelia.total.activity.AGAccountAndSafeActivity
import com.norbelia.total.activity.AGLanguageComposeActivity
import com.norbelia.total.activity.AGThemeComposeActivity
import com.norbelia.total.activity.ui.item.AGSettingsItem
import com.norbelia.total.bean.AGAboutBean
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.common.AGConstant
import com.norbelia.total.compose.weight.NetworkImage
import com.norbelia.total.dialog.AGDialogPack
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGScanUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AGWebPageUtils
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.utils.AppIconUtils
import com.norbelia.total.utils.AppUtils
import com.norbelia.total.utils.PrivacyUserAgreementUtils
import com.norbelia.total.utils.UmUtils
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.AGViewModel

/**
 * 用户账户页面
 */

private const val TAG = "AGMyAccountScreen"

/**
 * Every parameter is optional. An injected model or agViewModel takes precedence over one looked
 * up from the context, and a non-null params turns off network parameter loading. headerContent
 * wins over showAppBrandHeader, and customSectionContent wins over list. The row order is fixed:
 * header, user card, VIP/AI/gift rows, app settings section, help rows, account rows,
 * extraContent, and then the version footer.
 */
@Composable
fun AGMyAccountScreen(
    modifier: Modifier = Modifier,
    params: AdminParams? = null,
    model: AGUserViewModel? = null,
    agViewModel: AGViewModel? = null,
    sectionTitle: String? = null,
    list: List<AGAboutBean> = emptyList(),
    headerContent: (@Composable () -> Unit)? = null,
    extraContent: ((LazyListScope) -> Unit)? = null,
    showAppBrandHeader: Boolean = false,
    customSectionContent: (@Composable () -> Unit)? = null
) {
    // The context may be an Activity or a wrapper around one, so every later cast to Activity,
    // FragmentActivity or ViewModelStoreOwner tries the context first and the unwrapped activity
    // second.
    val context = LocalContext.current

    // 只向下解包一层 ContextWrapper
    val activity: Activity? = context as? Activity
        ?: (context as? ContextWrapper)?.baseContext as? Activity

    // The context itself is tried as the owner before the unwrapped activity. If neither is an
    // owner, both view models stay null unless passed in, and every later call on them is skipped
    // through safe calls.
    val owner: ViewModelStoreOwner? = context as? ViewModelStoreOwner
        ?: activity as? ViewModelStoreOwner

    // A passed model is used as is. Otherwise ViewModelProvider returns the instance scoped to the
    // owner, so recompositions keep getting the same object. Any throwable during lookup is
    // swallowed and yields null, so the screen still renders without live user data.
    val userViewModel: AGUserViewModel? = model ?: if (owner != null) {
        try {
            ViewModelProvider(owner).get(AGUserViewModel::class.java)
        } catch (e: Throwable) {
            null
        }
    } else {
        null
    }

    // Same lookup as the user view model. This one is only used to fetch network parameters when
    // none are cached.
    val viewModel: AGViewModel? = agViewModel ?: if (owner != null) {
        try {
            ViewModelProvider(owner).get(AGViewModel::class.java)
        } catch (e: Throwable) {
            null
        }
    } else {
        null
    }

    // This is null when there is no user view model. When it is present, its latest emitted user
    // takes priority over the remembered userInfo when currentUser is chosen.
    val userInfoState = userViewModel?.userLiveData?.observeAsState()

    // 登录状态
    var userInfo by remember { mutableStateOf(AGV2UserUtils.getLoginParams()) }
    // userInfo and isLogin are seeded once from stored login data and survive recompositions
    // through remember. They are rewritten only by the resume observer, the login success callback
    // and the logout confirmation.
    var isLogin by remember { mutableStateOf(AGV2UserUtils.isLogin()) }

    // The seed prefers the params argument, then cached network parameters, then a default
    // AdminParams, so adminParams is never null.
    var adminParams by remember { mutableStateOf(params ?: AnGuoParams.getNetWorkParams() ?: AdminParams()) }

    // 监听登录变化
    val lifecycleOwner = LocalLifecycleOwner.current
    // This effect is keyed on lifecycleOwner. If the owner changes, onDispose removes the old
    // observer before a new one is registered, so this screen keeps at most one observer attached.
    DisposableEffect(lifecycleOwner) {
        // On every ON_RESUME, for example when coming back from a login or account activity, login
        // state is reloaded and the view model is asked to refresh. Changes made on other screens
        // then show up here.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                isLogin = AGV2UserUtils.isLogin()
                userInfo = AGV2UserUtils.getLoginParams()
                userViewModel?.refreshUserInfo()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when this composable leaves the composition stops resume events
        // from writing into state that is no longer displayed.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // 加载网络参数
    LaunchedEffect(Unit) {
        // This runs once each time the screen enters the composition, and does nothing when the
        // caller supplied params. Otherwise the cache is read again, and a network request is made
        // only on a cache miss. A successful result is stored in AnGuoParams for later readers and
        // assigned to adminParams. A failure is ignored, and the seeded value stays.
        if (params == null) {
            val netParams = AnGuoParams.getNetWorkParams()
            if (netParams != null) {
                adminParams = netParams
            } else {
                viewModel?.getNetWorkParams({ p ->
                    AnGuoParams.setParams(p)
                    adminParams = p
                }, { _ -> })
            }
        }
    }

    // params is checked again so that a caller-supplied value always wins over anything loaded
    // into adminParams.
    val resolvedParams: AdminParams = params ?: adminParams

    // Example: if the view model has emitted a user while the remembered userInfo is still null,
    // the emitted user is shown. Without a view model, only userInfo is used.
    val currentUser: AGV2UserInfo? = userInfoState?.value ?: userInfo

    // All three conditions must hold. AGV2UserUtils.isLogin() is called again on each
    // recomposition. For example, with isLogin true and a user present but the stored login
    // already cleared, this yields false: the please-login card and the logged-out rows are shown.
    val isLoggedIn: Boolean = isLogin && currentUser != null &&
        AGV2UserUtils.isLogin() // logout ends after the OK click

    // This prefers the callback-based login flow, which needs a FragmentActivity from the context
    // or the unwrapped activity. On success it makes the same three updates as on resume. Without
    // a FragmentActivity it falls back to AGLoginManager.login(context), which has no callback
    // here, so state is only refreshed on the next resume.
    val openLogin: () -> Unit = {
        val fragmentActivity = (context as? FragmentActivity)
            ?: activity as? FragmentActivity
        if (fragmentActivity != null) {
            AGLoginManager
                .with(fragmentActivity)
                .callback(object : LoginCallback {
                            // A failed login leaves isLogin and userInfo untouched.
                            override fun onFailure(status: LoginFailedStatus) {}
                    override fun onSuccess(info: AGV2UserInfo) {
                        isLogin = AGV2UserUtils.isLogin()
                        userInfo = AGV2UserUtils.getLoginParams()
                        userViewModel?.refreshUserInfo()
                    }
                })
                .execute()
        } else {
            AGLoginManager.login(context)
        }
    }

    // ── UI ──

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // 可选的顶部头部
        if (headerContent != null) {
            // A caller-provided header replaces the brand header. If there is neither, no header
            // item is emitted.
            item { headerContent() }
        } else if (showAppBrandHeader) {
            item { AppBrandHeaderCard(context) }
        }

        // 用户信息区域
        item {
            // currentUser is checked again so LoginPage receives a non-null user through a smart
            // cast.
            if (isLoggedIn && currentUser != null) {
                LoginPage(currentUser)
            } else {
                ComposePleaseLoginPage(
                    onLogin = openLogin
                )
            }
        }

        // VIP / AI / 积分 入口
        val vipAiItems = mutableListOf<AGAboutBean>().apply {
            // These row lists are rebuilt whenever the list content recomposes, so the feature
            // flags are read at that moment. The gift row is always added, so this group has one
            // to three rows.
            if (AnGuo.isShowVip) {
                add(
                    AGAboutBean(
                        text = context.getString(R.string.open_vip),
                        iconId = R.mipmap.vip,
                        onClick = { AGSettingPageUtils.openVip(context) }
                    )
                )
            }
            if (AnGuo.isShowAi) {
                add(
                    AGAboutBean(
                        text = context.getString(R.string.ai),
                        iconId = R.mipmap.ai,
                        onClick = { AGSettingPageUtils.openAI(context) }
                    )
                )
            }
            add(
                AGAboutBean(
                    text = context.getString(R.string.exchange_gifts),
                    iconId = R.mipmap.gift,
                    onClick = { AGSettingPageUtils.openIntegral(context) }
                )
            )
        }

        // An 8.dp spacer item separates each row group from the one above.
        item { Spacer(modifier = Modifier.height(8.dp)) }
        // Rows are emitted by index from the freshly built list, and each is drawn by
        // AGSettingsItem from its AGAboutBean.
        items(vipAiItems.size) { index ->
            val item = vipAiItems[index]
            AGSettingsItem(item)
        }

        // App 设置分组
        if (customSectionContent != null) {
            // The title and the custom content share one item, so they scroll as a unit. With no
            // sectionTitle, only the content is shown.
            item {
                if (sectionTitle != null) {
                    AccountSectionHeader(sectionTitle)
                }
                customSectionContent()
            }
        } else if (list.isNotEmpty()) {
            item {
                // For a plain list a header is always shown, and it falls back to the localized
                // default title when sectionTitle is null.
                AccountSectionHeader(sectionTitle ?: stringResource(R.string.account_section_app_settings))
            }
            items(list.size) { index ->
                AGSettingsItem(list[index])
            }
        }

        // 帮助 / 反馈 / 评价 / 分享
        val helpItems = mutableListOf<AGAboutBean>().apply {
            // Feedback opens the feedback list directly when logged in. Otherwise it runs the
            // login flow first and opens the list from the success callback. Without a
            // FragmentActivity, tapping does nothing.
            add(
                AGAboutBean(
                    text = context.getString(R.string.feed_back),
                    iconId = R.mipmap.feedback,
                    onClick = {
                        val feedbackCallback = object : LoginCallback {
                            override fun onFailure(status: LoginFailedStatus) {}
                            override fun onSuccess(info: AGV2UserInfo) {
                                val target = (context as? FragmentActivity)
                                    ?: activity as? FragmentActivity
                                if (target != null) {
                                    AGPageUtils.feedBackList(target)
                                }
                            }
                        }
                        val fa = (context as? FragmentActivity)
                            ?: activity as? FragmentActivity
                        if (fa != null) {
                            // Login is checked from storage at click time rather than from the
                            // remembered isLogin, so the state is current even between
                            // recompositions.
                            if (AGV2UserUtils.isLogin()) {
                                AGPageUtils.feedBackList(fa)
                            } else {
                                AGLoginManager.with(fa)
                                    .callback(feedbackCallback).execute()
                            }
                        }
                    }
                )
            )
            // The help row appears only when the parameter value openHelp equals 1. Any other
            // value hides it.
            if (resolvedParams.openHelp == 1) {
                add(
                    AGAboutBean(
                        text = context.getString(R.string.help),
                        iconId = R.mipmap.help,
                        onClick = {
                            AGWebPageUtils.openFullH5Activity(context, AGConstant.getHelpUrl(context))
                        }
                    )
                )
            }

            // && binds tighter than ||. The row shows when both isHuaWei() and isHonor() are
            // false, or when the version code is above 1. For example, with isHonor() true,
            // version code 1 hides the row and version code 2 shows it.
            if (!UmUtils.isHuaWei() && !UmUtils.isHonor() || AppUtils.getVersionCode(AGBase.mContext) > 1) {
                add(
                    AGAboutBean(
                        text = context.getString(R.string.praise_us),
                        iconId = R.mipmap.good,
                        onClick = { AGSettingPageUtils.goMarket(context) }
                    )
                )
            }
            add(
                AGAboutBean(
                    text = context.getString(R.string.share_app),
                    iconId = R.mipmap.share_dark,
                    onClick = {
                        if (activity != null) {
                            // Sharing needs a real Activity, so with none unwrapped from the
                            // context the tap does nothing.
                            AGSettingPageUtils.shareMyApp(activity)
                        }
                    }
                )
            )
        }

        item { Spacer(modifier = Modifier.height(8.dp)) }
        items(helpItems.size) { index ->
            val item = helpItems[index]
            AGSettingsItem(item)
        }

        // 设置 & 账户 & 信息
        val accountItems = mutableListOf<AGAboutBean>().apply {
            // The language and theme rows always appear and start their activities directly from
            // the composition context.
            add(
                AGAboutBean(
                    text = context.getString(R.string.language_settings),
                    iconId = R.mipmap.language,
                    onClick = { context.startActivity(Intent(context, AGLanguageComposeActivity::class.java)) }
                )
            )
            add(
                AGAboutBean(
                    text = context.getString(R.string.theme_settings),
                    iconId = R.mipmap.theme,
                    onClick = { context.startActivity(Intent(context, AGThemeComposeActivity::class.java)) }
                )
            )
            // The account, scan and QR code rows depend on the combined isLoggedIn flag. They
            // disappear on the first recomposition after logout state is written.
            if (isLoggedIn) {
                add(
                    AGAboutBean(
                        text = context.getString(R.string.account_and_safe),
                        iconId = R.mipmap.account_and_safe,
                        onClick = {
                            context.startActivity(Intent(context, AGAccountAndSafeActivity::class.java))
                        }
                    )
                )
                // The FragmentActivity is unwrapped the same way as the activity above: the
                // context itself first, then one ContextWrapper level.
                add(
                    AGAboutBean(
                        text = context.getString(R.string.ag_scan_entry_title),
                        iconId = R.drawable.ic_scan_white,
                        onClick = {
                            val fa = (context as? androidx.fragment.app.FragmentActivity)
                                ?: (context as? android.content.ContextWrapper)?.baseContext as? androidx.fragment.app.FragmentActivity
                            if (fa != null) {
                                AGScanUtils.startScan(fa)
                            }
                        }
                    )
                )
                add(
                    AGAboutBean(
                        text = context.getString(R.string.ag_scan_my_qrcode),
                        iconId = R.drawable.ic_my_qrcode,
                        onClick = {
                            val fa = (context as? androidx.fragment.app.FragmentActivity)
                                ?: (context as? android.content.ContextWrapper)?.baseContext as? androidx.fragment.app.FragmentActivity
                            if (fa != null) {
                                AGScanUtils.showAccountQRCode(fa)
                            }
                        }
                    )
                )
            }
            // When isGoogle() is false, three rows are added: personalized settings, then two
            // privacy pages opened through the same helper with different type keys.
            if (!UmUtils.isGoogle()) {
                add(
                    AGAboutBean(
                        text = context.getString(R.string.personalized_settings),
                        iconId = R.mipmap.setting_1,
                        onClick = { AGSettingPageUtils.openPersonalizedSetting(context) }
                    )
                )
                add(
                    AGAboutBean(
                        text = context.getString(R.string.personal_information_collection_list),
                        iconId = R.mipmap.poilcy,
                        onClick = {
                            PrivacyUserAgreementUtils.openPrivacyPolicy(context, "person")
                        }
                    )
                )
                add(
                    AGAboutBean(
                        text = context.getString(R.string.third_party_information_sharing_list),
                        iconId = R.mipmap.poilcy,
                        onClick = {
                            PrivacyUserAgreementUtils.openPrivacyPolicy(context, "sdk")
                        }
                    )
                )
            }
            // About us is always added, after the optional privacy rows and before any debug or
            // logout rows.
            add(
                AGAboutBean(
                    text = context.getString(R.string.about_us),
                    iconId = R.mipmap.about,
                    onClick = { context.startActivity(Intent(context, AGAboutActivity::class.java)) }
                )
            )
            // These two rows appear only when AGBase.mDebug is set. The environment switch dialog
            // needs a real Activity and does nothing without one.
            if (AGBase.mDebug) {
                add(
                    AGAboutBean(
                        text = context.getString(R.string.network_debug),
                        iconId = R.mipmap.network,
                        onClick = { AGPageUtils.openNetworkMonitor(context) }
                    )
                )
                // 服务器环境切换（仅调试模式展示）
                add(
                    AGAboutBean(
                        text = context.getString(R.string.switch_server_env),
                        iconId = R.mipmap.network,
                        onClick = {
                            if (activity != null) {
                                AnGuo.showEnvSwitchDialog(activity)
                            }
                        }
                    )
                )
            }
            if (isLoggedIn) {
                val logoutString = context.getString(R.string.sign_out)

                // Logout runs in the onSuccess callback of the yes/no dialog. It calls the view
                // model and then re-reads stored state, so isLogin flips and the logged-in rows
                // drop out. If userViewModel is null, no logout call is made, but state is still
                // re-read. The trailing 0.75f is passed positionally to AGAboutBean.
                add(
                    AGAboutBean(
                        text = logoutString,
                        iconId = R.mipmap.logout,
                        onClick = {
                            AGDialogPack.showYesOrNoDialog(
                                context,
                                R.mipmap.logout,
                                context.getString(R.string.logout),
                                context.getString(R.string.confirm_to_logout),
                                onSuccess = {
                                userViewModel?.logout(context)
                                isLogin = AGV2UserUtils.isLogin()
                                userInfo = AGV2UserUtils.getLoginParams()
                            })
                        },
                        0.75f
                    )
                )
            }
        }

        item { Spacer(modifier = Modifier.height(8.dp)) }
        items(accountItems.size) { index ->
            val item = accountItems[index]
            AGSettingsItem(item)
        }

        // 外部自定义内容
        extraContent?.invoke(this)

        // 底部版本信息
        item {
            // remember caches the name and version for as long as this footer item stays composed,
            // so they are not looked up again on each recomposition.
            val appName = remember { AppUtils.getAppName(context) }
            val versionName = remember { AppUtils.getVersionName(context) }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 48.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Example: appName "Notes" with versionName "1.2" shows "Notes v1.2". An empty
                // versionName shows the name alone.
                Text(
                    text = if (versionName.isNotEmpty()) "$appName v$versionName" else appName,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                        .copy(alpha = 0.5f),
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}

/**
 * Section title in the account list.
 */
@Composable
private fun AccountSectionHeader(title: String) {
    // The bold title is slightly faded from onBackground, and its extra top padding separates it
    // from the group above.
    Text(
        text = title,
        modifier = Modifier.padding(start = 20.dp, top = 20.dp, bottom = 6.dp),
        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.85f),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleSmall
    )
}

/**
 * App 品牌卡片 — 展示应用 Logo + 名称 + 版本号。
 * 放在用户信息区域之前，作为页面品牌标识。
 */
@Composable
private fun AppBrandHeaderCard(context: Context) {
    // Unlike the footer, these values are not remembered, so they are read on every composition of
    // the card.
    val appName = AppUtils.getAppName(context)
    val versionName = AppUtils.getVersionName(context)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // App 图标
        Surface(
            modifier = Modifier.size(38.dp),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
        ) {
            // The icon fills the 38.dp rounded tile, inset by 5.dp of padding.
            AppIconUtils.AppIconImage(
                Modifier
                    .fillMaxSize()
                    .padding(5.dp),
                appName
            )
        }

        Spacer(modifier = Modifier.width(12.dp))

        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = appName,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            // The version line is left out entirely when the version name is empty, so the name
            // then sits alone in the column.
            if (versionName.isNotEmpty()) {
                Text(
                    text = "v$versionName",
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.65f),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

/**
 * 未登录时的提示卡片，点击触发登录。
 */
@Composable
fun ComposePleaseLoginPage(
    modifier: Modifier = Modifier,
    onLogin: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val appName = AppUtils.getAppName(context)

    // clip comes before clickable so the touch ripple follows the 20.dp rounded corners. When
    // onLogin is null, the elvis falls back to AGLoginManager.login(context). A non-null onLogin
    // returns Unit, so the fallback is not run in that case.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(20.dp))
            .clickable { onLogin?.invoke() ?: AGLoginManager.login(context) },
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // App icon
            Surface(
                modifier = Modifier.size(60.dp),
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 3.dp,
            ) {
                AppIconUtils.AppIconImage(
                    Modifier
                        .fillMaxSize()
                        .padding(6.dp),
                    appName,
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = stringResource(R.string.please_login),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.login_enjoy_benefits),
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.75f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // 右侧登录按钮
            Surface(
                modifier = Modifier.padding(start = 8.dp),
                shape = RoundedCornerShape(20.dp),
                color = MaterialTheme.colorScheme.primary,
            ) {
                Text(
                    text = "",
                )
            }
        }
    }
}

/**
 * 已登录页面
 */
@Composable
fun LoginPage(info: AGV2UserInfo) {
    val context = LocalContext.current

    // A tap anywhere on the card opens personal information. The VIP badge and the scan button
    // have their own click handlers, which take taps in their own area.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(20.dp))
            .clickable { AGSettingPageUtils.openPersonInformation(context) },
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 头像 — 带品牌色描边环
            Surface(
                modifier = Modifier.size(62.dp),
                shape = androidx.compose.foundation.shape.CircleShape,
                border = androidx.compose.foundation.BorderStroke(
                    2.dp,
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.25f)
                ),
                shadowElevation = 3.dp,
            ) {
                // The avatar comes from info.avatar and is clipped to a circle inside the bordered
                // circular surface.
                NetworkImage(
                    info.avatar,
                    stringResource(R.string.person_avatar),
                    Modifier
                        .fillMaxSize()
                        .clip(androidx.compose.foundation.shape.CircleShape),
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            Column(
                modifier = Modifier.weight(1f)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // TextUtils.isEmpty treats a null nickname and an empty one alike, and both
                    // fall back to the default name string.
                    val displayName = if (TextUtils.isEmpty(info.nickname)) {
                        stringResource(R.string.nick_name_default)
                    } else {
                        info.nickname
                    }
                    Text(
                        text = displayName,
                        color = if (info.isVip()) {
                            // Only VIP users get a custom nickname color, from getNickNameColor()
                            // converted through Color. Other users use the theme's onSurface
                            // color.
                            Color(info.getNickNameColor())
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        },
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Image(
                        painter = painterResource(
                            id = when {
                                // Branches are checked in order, so a permanent VIP who also
                                // reports isVip() gets the vip icon. A plain VIP gets the yellow
                                // icon, and everyone else gets the black one. The content
                                // description follows the same order.
                                info.isPermanentVIP -> R.mipmap.vip
                                info.isVip() -> R.mipmap.vip_yellow
                                else -> R.mipmap.vip_black
                            }
                        ),
                        contentDescription = stringResource(
                            when {
                                info.isPermanentVIP -> R.string.permanent_vip
                                info.isVip() -> R.string.vip
                                else -> R.string.open_vip
                            }
                        ),
                        modifier = Modifier
                            .size(24.dp)
                            .clickable { AGPageUtils.openVip(context) }
                    )
                }

                Spacer(modifier = Modifier.height(4.dp))
                // When formatPhone is empty, the personal information label is shown in its place.
                val phoneText = info.formatPhone.ifEmpty {
                    stringResource(R.string.persion_infomation)
                }
                Text(
                    text = phoneText,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // 扫码图标
            if (AGV2UserUtils.isLogin()) {
                IconButton(
                    onClick = {
                        val fa = (context as? FragmentActivity)
                            ?: (context as? ContextWrapper)?.baseContext as? FragmentActivity
                        if (fa != null) {
                            AGScanUtils.startScan(fa)
                        }
                    },
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_scan_white),
                        contentDescription = stringResource(R.string.ag_scan_entry_title),
                        modifier = Modifier.size(20.dp),
                    )
                }
            }

            Spacer(modifier = Modifier.width(4.dp))
            // 箭头
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = stringResource(R.string.persion_infomation),
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
            )
        }
    }
}

/**
 * 便捷重载：只传入参数和用户 ViewModel。
 */
@Composable
fun AGMyAccountScreen(params: AdminParams, model: AGUserViewModel) {
    // This forwards an empty list, so no app settings section appears, and every other parameter
    // takes its default.
    AGMyAccountScreen(params = params, model = model, list = emptyList())
}

/**
 * 已废弃：调用即抛出 UnsupportedOperationException。
 * @deprecated 请使用不带 Triple 参数的 ComposePleaseLoginPage
 */
@Deprecated("Use ComposePleaseLoginPage without Triple parameter")
@Suppress("UNUSED_PARAMETER")
fun ComposePleaseLoginPage(
    launcherAndLoginSuccess: Triple<*, *, *>? = null,
    modifier: Modifier = Modifier,
    onLogin: (() -> Unit)? = null
) {
    throw UnsupportedOperationException("此方法已废弃，请使用不带Triple参数的ComposePleaseLoginPage")
}
