/*
 * Builds the Compose body of a membership dialog that offers several ways to unlock premium
 * features: paid VIP, watching an ad, spending integral points, and a WeChat official-account free
 * unlock. VipPopupContent is the entry point. It clamps the selected tab and draws VipTabs, then
 * uses the tab's type to pick VIPComposeUi, AdComposeUi, IntegralComposeUi or a login prompt.
 * Selection is not stored here: tab clicks go out through onSelectIntegralSubject, and the caller
 * passes the new selectedIndex back in. The trial flag, integral total and login flag arrive as
 * caller-owned MutableState, so changes made elsewhere recompose the dialog. Actions are reported
 * through the listener and callbacks and tracked with AppTracker, and the open-VIP and WeChat
 * unlock paths close the dialog through dialogXWrapper.
 */
package com.norbelia.total.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SecondaryTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.norbelia.total.R
import com.norbelia.total.bean.VipTableBean
import com.norbelia.total.bean.VipType
import com.norbelia.total.dialog.AGWeChatMPBindDialog
import com.norbelia.total.dialog.IDismissibleDialog
import com.norbelia.total.interfacee.OpenVipTipsDialogListener
import com.norbelia.total.tracker.AppTracker
import com.norbelia.total.ui.getAGViewThemePalette
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AGVipUtils
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.utils.AppIconUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine


/**
 * Default fill for GradientButton when no gradient is passed, which is the case for the open-VIP,
 * integral and login buttons.
 */
private val DefaultGradientBrush = Brush.horizontalGradient(
    colors = listOf(
        Color(0xFFF9A825), // 金黄色
        Color(0xFFFFD54F)  // 浅金黄色
    )
)

/**
 * Used only by the trial button in VIPComposeUi.
 */
private val PurpleGradientBrush = Brush.horizontalGradient(
    colors = listOf(
        Color(0xFF8E24AA), // 深紫色
        Color(0xFFAB47BC)  // 浅紫色
    )
)

/**
 * Used only by the watch-ad button in AdComposeUi.
 */
private val AdGradientBrush = Brush.horizontalGradient(
    colors = listOf(
        Color(0xFF00BCD4), // 青色
        Color(0xFF4DD0E1)  // 亮青色
    )
)

/**
 * Used only by the WeChat free-unlock button; the outlined bind button uses the same green as a
 * plain Color literal instead of this brush.
 */
private val WeChatGreenGradientBrush = Brush.horizontalGradient(
    colors = listOf(
        Color(0xFF07C160), // 微信绿
        Color(0xFF2AAE67)  // 深绿色
    )
)


/**
 * Body of the AD tab: an emoji heading and a single button. onWatchAd is passed straight through
 * as the click handler, with no tracking or dismiss here, so the caller decides what watching an
 * ad does.
 */
@Composable
fun AdComposeUi(onWatchAd: () -> Unit) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = "🎬", fontSize = 48.sp)
        Spacer(modifier = Modifier.height(16.dp))

        GradientButton(
            text = "🎬 " + stringResource(R.string.watch_ad_unlock),
            onClick = onWatchAd,
            gradient = AdGradientBrush
        )

    }
}

/**
 * Full-width, 50dp tall, pill-shaped button whose background is a Brush rather than a solid color.
 * The caller's modifier comes first and fillMaxWidth, height and shadow are appended after it, so
 * a caller cannot narrow the button with its own width.
 */
@Composable
fun GradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    gradient: Brush = DefaultGradientBrush
) {
    // ButtonDefaults.buttonColors only takes a solid Color, so the container is made Transparent
    // and the content padding is zeroed. That lets the inner Box paint the gradient edge to edge.
    // RoundedCornerShape(50) is a percentage, giving fully round ends that match the CircleShape
    // shadow.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .shadow(8.dp, CircleShape),
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        contentPadding = PaddingValues(0.dp)
    ) {

        // 容器占满按钮，用于绘制背景
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(gradient),
            contentAlignment = Alignment.Center
        ) {
            // Text is always white, whatever the theme palette, because it sits on the gradient
            // rather than on the dialog background.
            Text(
                text = text,
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

}

/**
 * Body of the integral tab for a logged-in user. It shows the balance and one button whose label
 * and action come from the same comparison. With 120 points and a cost of 100, the label shows the
 * cost and a click calls onExchange(100). With 80 points, the label invites the user to earn
 * points and a click opens the integral page. A balance equal to the cost counts as enough.
 */
@Composable
fun IntegralComposeUi(
    integralPoints: Int,
    costIntegral: Int,
    onExchange: (Int) -> Unit
) {
    // The context is needed both for the palette and, later, inside the click lambda to start the
    // integral activity.
    val context = LocalContext.current
    val p = getAGViewThemePalette(context)

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = "${stringResource(R.string.integral_current)}: $integralPoints",
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            color = p.accent
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Both inputs are plain parameters, so within one composition the label chosen here always
        // matches the branch taken on click.
        val btnText = if (integralPoints >= costIntegral) {
            "${stringResource(R.string.cost_integral)} $costIntegral"
        } else {
            stringResource(R.string.go_to_get_integral)
        }

        GradientButton(
            text = btnText,
            onClick = {
                if (integralPoints >= costIntegral) {
                    // The cost is passed, not the balance. Deducting points and refreshing the
                    // total are left to the caller's handler.
                    onExchange(costIntegral)
                } else {
                    // When points are short, the click navigates away without dismissing the
                    // dialog or notifying the caller.
                    AGPageUtils.enterIntegralActivity(context)
                }
            }
        )
    }
}



/**
 * 会员界面内容
 * @param showTryOut 是否显示试用按钮
 * @param onOpenVip 打开vip
 * @param onTryOut 试用
 */
@Composable
private fun VIPComposeUi(
    showTryOut: MutableState<Boolean>,
    onOpenVip: () -> Unit,
    onTryOut: () -> Unit
) {
    val context = LocalContext.current
    // Privileges text is formatted from the network params. The result is only shown when
    // non-empty.
    val vipText =

        AGVipUtils.formatVipPrivileges(
            context, AnGuoParams.getNetWorkParams()?.vip_membership_privileges
        )
    val p = getAGViewThemePalette(context)

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // An empty privileges string hides the heading, the body and the 24dp gap together, so the
        // buttons move up to the top of the column.
        if (vipText.isNotEmpty()) {
            Text(
                text = stringResource(R.string.vip_membershop_privileges),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = p.accent
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = vipText,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                color = p.textSecondary
            )

            Spacer(modifier = Modifier.height(24.dp))
        }

        // showTryOut is read as state here, so when VipPopupContent flips it, the purple trial
        // button and its 16dp gap appear or vanish without rebuilding the dialog.
        if (showTryOut.value) {
            GradientButton(
                text = stringResource(R.string.try_out),
                onClick = onTryOut,
                gradient = PurpleGradientBrush
            )
            Spacer(modifier = Modifier.height(16.dp))
        }

        // The open-VIP button is always present. Its tracking and dismiss logic are supplied by
        // the caller through onOpenVip.
        GradientButton(
            text = stringResource(R.string.open_vip_text),
            onClick = onOpenVip
        )
    }
}


/**
 * Tab strip for the dialog. It draws nothing for an empty list. The Material indicator and divider
 * are replaced by empty lambdas, so selection shows only through the gradient background and bold
 * text. A click reports the raw index and does not change selection itself; the caller must pass
 * the new selectedIndex back.
 */
@Composable
fun VipTabs(
    tabs: List<VipTableBean>,
    selectedIndex: Int,
    onTabChange: (Int) -> Unit
) {
    // The early return also protects the clamp below: with an empty list, lastIndex is -1, and
    // coerceIn(0, -1) throws IllegalArgumentException.
    if (tabs.isEmpty()) return
    // Keeps an out-of-range index from the caller usable. With 3 tabs, 5 becomes 2 and -1 becomes
    // 0.
    val safeTab = selectedIndex.coerceIn(0, tabs.lastIndex)
    val p = getAGViewThemePalette(LocalContext.current)
    val textSecondary = p.textSecondary
    // The selected tab's background fades vertically from full accent to 85% opacity.
    val selectedColors = listOf(p.accent, p.accent.copy(alpha = 0.85f))

    SecondaryTabRow(
        selectedTabIndex = safeTab,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(12.dp)),
        containerColor = p.bgSecondary,
        indicator = { },
        divider = { }
    ) {
        tabs.forEachIndexed { index, item ->
            val isSelected = safeTab == index
            // Both branches keep the 4dp padding, so selected and unselected tabs are the same
            // size. clip comes before background so the gradient takes the rounded 10dp shape.
            Tab(
                selected = isSelected,
                onClick = { onTabChange(index) },
                modifier = if (isSelected) {
                    Modifier
                        .padding(4.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(brush = Brush.verticalGradient(colors = selectedColors))
                } else {
                    Modifier.padding(4.dp)
                },
                text = {
                    Text(
                        text = stringResource(item.title),
                        color = if (isSelected) p.confirmBtnText else textSecondary,
                        fontSize = 16.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                    )
                }
            )
        }
    }
}


/**
 * Whole dialog body, in this order: close button, title, tabs, the selected tab's content, the
 * WeChat block, and a bottom spacer. isLargeScreenDialog switches between two looks. One is a
 * floating card with all corners rounded at 24dp, a 16dp shadow and 20dp of bottom padding. The
 * other is a bottom sheet with only the top corners rounded, navigation-bar insets and a larger
 * title.
 */
@Composable
fun VipPopupContent(
    tabTitles: List<VipTableBean>,
    mShowTriVip: MutableState<Boolean>,
    selectedIndex: Int,
    onSelectIntegralSubject: (Int) -> Unit,
    listener: OpenVipTipsDialogListener,
    dialogXWrapper: IDismissibleDialog,
    mIntegralTotal: MutableState<Long>,
    mIsLogin: MutableState<Boolean>,
    onExchangeIntegral: (Int) -> Unit,
    onTryOut: () -> Unit,
    onGetMoreFree: () -> Unit,
    onGoLogin: () -> Unit,
    isLargeScreenDialog: Boolean = false
) {
    // Local copy of the trial flag, handed to VIPComposeUi. It starts from the caller's value and
    // is re-synced by the effect below each time mShowTriVip.value changes.
    val showTryOut = remember { mutableStateOf(mShowTriVip.value) }
    LaunchedEffect(mShowTriVip.value) {
        showTryOut.value = mShowTriVip.value
    }
    // Keyed on Unit, so "dialog_enter" is tracked once each time this content enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        AppTracker.trackVipEvent("dialog_enter", extra = mapOf("from" to "vip_popup_content"))
    }

    val context = LocalContext.current
    val p = getAGViewThemePalette(context)

    val bgColor = p.cardBg
    val gradientBrush = Brush.verticalGradient(
        colors = listOf(p.bgSecondary, p.cardBg)
    )
    val textAccent = p.accent
    val textPrimary = p.textPrimary
    val textSecondary = p.textSecondary

    val shape = if (!isLargeScreenDialog) {
        RoundedCornerShape(24.dp)
    } else {
        RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = bgColor,
        shadowElevation = if (!isLargeScreenDialog) 16.dp else 12.dp
    ) {
        // The padding modifiers come before verticalScroll, so the bottom padding and insets stay
        // outside the scrolling area while the rest of the content scrolls.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(gradientBrush)
                .then(
                    if (!isLargeScreenDialog) {
                        Modifier.padding(bottom = 20.dp)
                    } else {
                        // Navigation-bar insets keep the bottom of the sheet-style dialog clear of
                        // the system navigation bar.
                        Modifier
                            .windowInsetsPadding(WindowInsets.navigationBars)
                            .padding(bottom = 16.dp)
                    }
                )
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header (Close Button)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, end = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Close only tracks "dialog_cancel" and dismisses. The listener is not told.
                // Modifier.align(TopEnd) overrides the Box's TopStart alignment for this child.
                IconButton(
                    onClick = {
                        AppTracker.trackVipEvent(
                            action = "dialog_cancel",
                            extra = mapOf("from" to "vip_popup_content")
                        )
                        dialogXWrapper.dismiss()
                    },
                    modifier = Modifier.align(Alignment.TopEnd)
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Close",
                        tint = textSecondary
                    )
                }
            }

            // Title
            Text(
                text = "✨ ${stringResource(R.string.unlock_premium_features)} ✨",
                fontSize = if (!isLargeScreenDialog) 22.sp else 24.sp,
                fontWeight = FontWeight.Bold,
                color = textAccent,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 16.dp)
            )

            Spacer(modifier = Modifier.height(if (!isLargeScreenDialog) 16.dp else 20.dp))

            // Tabs
            if (tabTitles.isNotEmpty()) {
                // Clamped again here, separately from VipTabs, because tabTitles[safeTab] below
                // indexes the list directly and would throw on an out-of-range value.
                val safeTab = selectedIndex.coerceIn(0, tabTitles.lastIndex)
                
                val tab = tabTitles[safeTab]
                // The already clamped index is passed, so VipTabs' own clamp leaves it unchanged.
                VipTabs(tabTitles, safeTab, onSelectIntegralSubject)

                Spacer(modifier = Modifier.height(24.dp))

                // Tab Content
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Frequency
                    Text(
                        text = stringResource(tab.frequency),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = textPrimary,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // Description
                    Text(
                        text = tab.desc,
                        fontSize = 14.sp,
                        color = textSecondary,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )

                    Spacer(modifier = Modifier.height(24.dp))
                    // The content under the tabs is chosen only by the selected tab's type. The
                    // description and frequency above it come from the same tab entry.
                    when (tab.type) {
                        VipType.VIP -> {
                            // Open-VIP tracks the click, notifies the listener, then dismisses, so
                            // the listener runs while the dialog is still showing. The trial
                            // callback is passed through unchanged.
                            VIPComposeUi(
                                showTryOut = showTryOut,
                                onOpenVip = {
                                    AppTracker.trackVipEvent(
                                        action = "dialog_click_open",
                                        extra = mapOf("from" to "vip_popup_content")
                                    )
                                    listener.onOpenVipClick()
                                    dialogXWrapper.dismiss()
                                },
                                onTryOut = onTryOut
                            )
                        }
                        // No tracking or dismiss happens here; onGetMoreFree handles the whole ad
                        // flow.
                        VipType.AD -> {
                            AdComposeUi(
                                onWatchAd = onGetMoreFree
                            )
                        }
                        VipType.INTEGRAL -> {
                            // mIsLogin is read as state, so when the caller sets it to true after
                            // a login, the prompt is replaced by the points UI in place.
                            if (mIsLogin.value) {
                                // The cost is fetched from the listener on every recomposition
                                // rather than being cached in this composable.
                                IntegralComposeUi(
                                    integralPoints = mIntegralTotal.value.toInt(),
                                    costIntegral = listener.costIntegral(),
                                    onExchange = onExchangeIntegral
                                )
                            } else {
                                // Login prompt shown in the integral tab when not logged in. Its
                                // only action is onGoLogin, and it does not dismiss the dialog.
                                Column(
                                    modifier = Modifier.padding(20.dp),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // App Icon
                                    val drawable = remember(context) {
                                        // Remembered per context, so the app icon is looked up
                                        // once rather than on every recomposition.
                                        AppIconUtils.getAppIcon(context)
                                    }
                                    // If no icon drawable is returned, the bundled mipmap resource
                                    // id is used instead. Coil accepts either as the image model.
                                    Image(
                                        painter = rememberAsyncImagePainter(drawable ?: R.mipmap.app),
                                        contentDescription = "App Icon",
                                        modifier = Modifier
                                            .size(80.dp)
                                            .clip(CircleShape)
                                    )
                                    Spacer(modifier = Modifier.height(16.dp))
                                    Text(
                                        text = stringResource(R.string.please_login),
                                        fontSize = 20.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = textPrimary
                                    )
                                    Spacer(modifier = Modifier.height(16.dp))
                                    GradientButton(
                                        text = stringResource(R.string.login),
                                        onClick = onGoLogin
                                    )
                                }
                            }
                        }
                    }

                    // ── 微信公众号专属福利区块 ────────────────────────────────────
                    // 读取用户/微信状态
                    val userInfo = remember { AGV2UserUtils.getLoginParams() }
                    // Initial values come from the cached login params, read once and remembered.
                    // A null params object or a null flag both resolve to false through == true.
                    val canFreeUnlock = remember { mutableStateOf(userInfo?.can_wechat_mp_free_unlock == true) }
                    val isBound = remember { mutableStateOf(userInfo?.isWechatMPBound == true) }

                    // 静默刷新微信状态（覆盖静态快照为实时数据）
                    LaunchedEffect(Unit) {
                        // Bridges the callback-based refresh into the Unit-keyed effect, so it
                        // runs once per entry. The callback's arguments are ignored: whatever the
                        // refresh outcome, the params are re-read and both flags are overwritten,
                        // which recomposes the block below.
                        suspendCoroutine<Unit> { cont ->
                            AGV2UserUtils.silentRefreshUserInfo { _, _ ->
                                val fresh = AGV2UserUtils.getLoginParams()
                                canFreeUnlock.value = fresh?.can_wechat_mp_free_unlock == true
                                isBound.value = fresh?.isWechatMPBound == true
                                // Resuming ends the effect, so no further refresh happens while
                                // this content stays composed.
                                cont.resume(Unit)
                            }
                        }
                    }

                    when {
                        // 情况1：条件满足，显示微信专属福利入口
                        canFreeUnlock.value -> {
                        Spacer(modifier = Modifier.height(16.dp))
                        // The card tint is the same green as the unlock button, at 12% opacity.
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = Color(0xFF07C160).copy(alpha = 0.12f)
                            )
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(14.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // This line is literal text, while the button below takes its
                                // label from string resources.
                                Text(
                                    text = "🎁 微信专属特权：拥有 1 次免费体验资格",
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = Color(0xFF07C160)
                                )
                                Spacer(modifier = Modifier.height(10.dp))
                                // 单按钮：一键领取
                                GradientButton(
                                    text = stringResource(R.string.wechat_mp_free_unlock_btn),
                                    onClick = {
                                        if (context is androidx.fragment.app.FragmentActivity) {
                                            // Acts only when the composable's context is a
                                            // FragmentActivity; otherwise the click does nothing.
                                            // The unlock runs on the main dispatcher. The dialog
                                            // is dismissed only on success, so after a failure it
                                            // stays open for another attempt.
                                            CoroutineScope(Dispatchers.Main).launch {
                                                AGVipUtils.wechatMpFreeUnlock(listener) { success ->
                                                    if (success) {
                                                        dialogXWrapper.dismiss()
                                                    }
                                                }
                                            }
                                        }
                                    },
                                    gradient = WeChatGreenGradientBrush
                                )
                            }
                        }
                    }
                        // 情况2：未绑定，显示轻量绑定入口，方便用户了解公众号绑定方式
                        !isBound.value -> {
                        Spacer(modifier = Modifier.height(14.dp))
                        // Shown to unbound users who are not yet eligible. It explains how to get
                        // the free trial rather than granting it directly.
                        OutlinedButton(
                            onClick = {
                                if (context is androidx.fragment.app.FragmentActivity) {
                                    // The bind dialog runs first. Its completion callback then
                                    // starts the same unlock as the eligible path, so binding and
                                    // claiming happen in one flow, and the dialog is dismissed
                                    // only if the unlock succeeds.
                                    AGWeChatMPBindDialog.show(context) {
                                        CoroutineScope(Dispatchers.Main).launch {
                                            AGVipUtils.wechatMpFreeUnlock(listener) { success ->
                                                if (success) {
                                                    dialogXWrapper.dismiss()
                                                }
                                            }
                                        }
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth().height(44.dp),
                            shape = RoundedCornerShape(50),
                            colors = ButtonDefaults.outlinedButtonColors(
                                contentColor = Color(0xFF07C160)
                            ),
                            border = BorderStroke(1.dp, Color(0xFF07C160).copy(alpha = 0.6f))
                        ) {
                            Text(
                                text = "💬 关注微信公众号，领取 1 次免费体验",
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                        // 情况3：已绑定且不可领取 → 不显示
                    }
                    // ────────────────────────────────────────────────────────────
                }
            }
            // This spacer sits outside the tabs check, so even with an empty tab list the dialog
            // still shows the close button, the title and this bottom space.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
