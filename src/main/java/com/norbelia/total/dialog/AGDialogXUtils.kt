/*
 * Builds and wires two DialogX CustomDialogs: an exit sheet with about, share, integral, VIP and
 * exit actions, and a VIP prompt that unlocks a feature through VIP status, an integral exchange,
 * a trial or a reward ad. Each public entry builds a dialog and hands layout binding to an
 * OnBindView subclass. That subclass's onBind calls back into initExitDialogView or
 * initVipTipsDialogView here, which theme the views, apply insets and attach handlers. The VIP
 * prompt keeps its state in activity-scoped ViewModels, so prompts shown in the same activity
 * share login, integral and tab data. Each unlock path in this file calls listener.onDoSomething()
 * and then dismisses the dialog.
 */
package com.norbelia.total.dialog

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.norbelia.total.activity.integral.IntegralActivity
import com.norbelia.total.bean.UnLockFunctionMode
import com.norbelia.total.interfacee.OpenVipTipsDialogListener
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.ui.AGViewThemePalette
import com.norbelia.total.ui.getAGViewThemePalette
import com.norbelia.total.ui.compose.VipPopupContent
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGAds
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AGVipUtils
import com.norbelia.total.utils.ScreenUtil
import com.norbelia.total.viewmodel.AGIntegralViewModel
import com.norbelia.total.viewmodel.AGLoginViewModel
import com.norbelia.total.viewmodel.AGVipTipsPopupWindowViewModel
import com.kongzue.dialogx.dialogs.CustomDialog
import java.util.Objects
import unnamed.ToastUtils

// DialogX 统一封装工具类
object AGDialogXUtils {

    private const val TAG = "AGDialogXUtils"

    /**
     * Tints the three menu icons with the accent colour, then tints every TextView under root with
     * the primary text colour. An icon id missing from the layout is skipped by the safe call.
     */
    private fun applyExitDialogChildTheme(root: ViewGroup, palette: AGViewThemePalette) {
        val tint = ColorStateList.valueOf(palette.accentArgb)
        root.findViewById<ImageView?>(R.id.iv_my_account)?.imageTintList = tint
        root.findViewById<ImageView?>(R.id.iv_da_share)?.imageTintList = tint
        root.findViewById<ImageView?>(R.id.iv_adc_exit)?.imageTintList = tint
        tintAllTextViews(root, palette.textPrimaryArgb)
    }

    /**
     * Walks the tree depth-first. A TextView, including subclasses such as Button, is coloured and
     * not descended into. A ViewGroup recurses into each child, and any other view is left
     * unchanged.
     */
    private fun tintAllTextViews(view: View, textColor: Int) {
        if (view is TextView) {
            view.setTextColor(textColor)
            return
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                tintAllTextViews(view.getChildAt(i), textColor)
            }
        }
    }


    // 退出弹窗入口
    fun exitPop(activity: FragmentActivity): DialogXWrapper {
        // Back presses go to onBackPressed, which dismisses the dialog directly. ExitPopBindView
        // binds the layout and leads to initExitDialogView for theming and click handlers.
        val dialog = CustomDialog.build()
            .setCancelable(false)
            .setAutoUnsafePlacePadding(false)
            .setMaskColor(ContextCompat.getColor(activity, R.color.dialog_mask_default))
            .setEnterAnimResId(R.anim.dialog_bottom_slide_in)
            .setExitAnimResId(R.anim.dialog_bottom_slide_out)
            .setOnBackPressedListener { onBackPressed(it) }
            .setCustomView(ExitPopBindView(activity, R.layout.anguo_dialog_action))
            .show()
        // requireNonNull throws NullPointerException if show() returns null, so a wrapper never
        // holds a null dialog.
        return DialogXWrapper(Objects.requireNonNull(dialog))
    }

    // 退出弹窗中各按钮的点击处理
    fun onAboutClick(activity: FragmentActivity, dialog: CustomDialog, v: View) {
        AGSettingPageUtils.openAbout(activity)
        dialog.dismiss()
    }

    fun onShareClick(activity: FragmentActivity, dialog: CustomDialog, v: View) {
        AGSettingPageUtils.shareMyApp(activity)
        dialog.dismiss()
    }

    fun onIntegralClick(activity: FragmentActivity, dialog: CustomDialog, v: View) {
        AGSettingPageUtils.openIntegral(activity)
        dialog.dismiss()
    }

    fun onOpenVipClick(activity: FragmentActivity, dialog: CustomDialog, v: View) {
        AGPageUtils.openVip(activity)
        dialog.dismiss()
    }

    fun onDismissClick(dialog: CustomDialog, v: View) {
        dialog.dismiss()
    }

    fun onExitClick(activity: FragmentActivity, dialog: CustomDialog, v: View) {
        activity.finish()
        dialog.dismiss()
    }

    /**
     * Dismisses the dialog itself and reports true back to the DialogX back listener.
     */
    fun onBackPressed(dialog: CustomDialog): Boolean {
        dialog.dismiss()
        return true
    }

    // 显示开通VIP提示弹窗
    fun showOpenVipTipsDialog(
        activity: FragmentActivity,
        listener: OpenVipTipsDialogListener,
        costIntegralSubject: String = AGBase.mContext.getString(R.string.cost_integral_tips)
    ): DialogXWrapper {
        // Large screens get a centred dialog of limited width with centre animations; other
        // screens get a full-width sheet anchored to the bottom.
        val useCenterStyle = ScreenUtil.isLargeScreen(activity)

        val dialog = CustomDialog.build()
            .setCancelable(true)
            .setAutoUnsafePlacePadding(false)
            .setMaskColor(
                ContextCompat.getColor(activity, R.color.dialog_mask_vip)
            )

        if (useCenterStyle) {
            // The width is the smaller of the screen width minus 48dp and 500dp. If those convert
            // to 96px and 1000px, a 1600px screen gives avail 1504 and a width of 1000; a 900px
            // screen gives 804.
            val maxW = ScreenUtil.dp2px(activity, 500)
            val avail = activity.resources.displayMetrics.widthPixels - ScreenUtil.dp2px(activity, 48)
            val dw = minOf(avail, maxW)
            dialog
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setWidth(dw)
                .setEnterAnimResId(R.anim.vip_dialog_center_enter)
                .setExitAnimResId(R.anim.vip_dialog_center_exit)
        } else {
            dialog
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setWidth(activity.resources.displayMetrics.widthPixels)
                .setEnterAnimResId(R.anim.vip_dialog_enter)
                .setExitAnimResId(R.anim.vip_dialog_exit)
        }

        // ShowVipTipsBindView calls initVipTipsDialogView when the compose_all layout is bound,
        // passing useCenterStyle on as isLargeScreenDialog.
        dialog
            .setCustomView(
                ShowVipTipsBindView(activity, listener, costIntegralSubject, useCenterStyle, R.layout.compose_all)
            )
            .show()
        return DialogXWrapper(dialog)
    }

    // 初始化 VIP 提示弹窗的 Compose 内容
    internal fun initVipTipsDialogView(
        dialog: CustomDialog,
        v: View,
        activity: FragmentActivity,
        listener: OpenVipTipsDialogListener,
        costIntegralSubject: String,
        isLargeScreenDialog: Boolean = false,
    ) {
        // The ViewModels come from the activity's ViewModelProvider, so repeated prompts in the
        // same activity reuse the same instances and their state.
        val composeView = v.findViewById<ComposeView>(R.id.composeView)
        val mViewModel = ViewModelProvider(activity)[AGVipTipsPopupWindowViewModel::class.java]
        val mLoginViewModel = ViewModelProvider(activity)[AGLoginViewModel::class.java]
        val integralViewModel = ViewModelProvider(activity)[AGIntegralViewModel::class.java]
        // One login callback is created per binding and reused by every login started from the Go
        // Login action.
        val loginStateCallback = VipLoginStateCallback(mLoginViewModel, listener, dialog, mViewModel)
        // Starts an integral refresh, then a user info reload whose lambda unlocks at once if the
        // user is already VIP in All mode. Tab titles are built from the listener's cost and mode
        // before the Compose content is set.
        mViewModel.getIntegral()
        JustOneNet.initUserInfo { runIfVipUnlocked(listener, dialog) }
        mViewModel.initTabTitles(activity, listener.costIntegral(), listener.costIntegralMode())
        composeView.setContent {
            composeVipTipsContent(
                activity,
                mLoginViewModel,
                mViewModel,
                listener,
                dialog,
                integralViewModel,
                costIntegralSubject,
                loginStateCallback,
                isLargeScreenDialog,
            )
        }
        mViewModel.showTryOut()
    }

    @Composable
    private fun composeVipTipsContent(
        activity: FragmentActivity,
        loginViewModel: AGLoginViewModel,
        vipViewModel: AGVipTipsPopupWindowViewModel,
        listener: OpenVipTipsDialogListener,
        dialog: CustomDialog,
        integralViewModel: AGIntegralViewModel,
        costIntegralSubject: String,
        loginStateCallback: VipLoginStateCallback,
        isLargeScreenDialog: Boolean,
    ) {
        // The selected tab survives recomposition but starts again at 0 each time the dialog
        // content is created.
        val selectedIndex = remember { mutableIntStateOf(0) }

        // 页面回到前台时刷新登录状态、积分和用户信息
        DisposableEffect(activity.lifecycle) {
            // The observer is registered while the content is composed and removed on dispose. On
            // each ON_RESUME, for example on return from the IntegralActivity opened below, it
            // re-reads login state, the integral total and user info, repeating the VIP unlock
            // check.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    loginViewModel.mIsLogin.value = AGV2UserUtils.isLogin()
                    vipViewModel.getIntegral()
                    JustOneNet.initUserInfo { runIfVipUnlocked(listener, dialog) }
                }
            }
            activity.lifecycle.addObserver(observer)
            onDispose { activity.lifecycle.removeObserver(observer) }
        }

        AGThemeCompose(updateStatusBar = false) {
            // Each lambda below is one unlock route. Try-out and Go Login both run AGLoginManager,
            // with VipTryOutLoginCallback and loginStateCallback respectively.
            VipPopupContent(
                tabTitles = vipViewModel.tabTitles,
                mShowTriVip = vipViewModel.mShowTriVip,
                selectedIndex = selectedIndex.intValue,
                onSelectIntegralSubject = { selectedIndex.intValue = it },
                listener = listener,
                dialogXWrapper = DialogXWrapper(dialog),
                mIntegralTotal = vipViewModel.mIntegralTotal,
                mIsLogin = loginViewModel.mIsLogin,
                onExchangeIntegral = { subject ->
                    if (subject.toLong() > vipViewModel.mIntegralTotal.value) {
                        // A cost above the current total, such as 50 against 20, shows the
                        // not-enough toast and opens IntegralActivity while the dialog stays open.
                        ToastUtils.showRes(R.string.integral_not_enough)
                        activity.startActivity(Intent(activity, IntegralActivity::class.java))
                    } else {
                        // Otherwise integralReduce is asked to deduct the cost under
                        // costIntegralSubject. Its failure lambda only shows the message, so the
                        // dialog stays open.
                        integralViewModel.integralReduce(
                            subject.toLong(),
                            costIntegralSubject,
                            {
                                // On success the shown total drops at once, for example 100 minus
                                // 30 gives 70, floored at 0. getIntegral then refetches the real
                                // value before the feature runs and the dialog closes.
                                vipViewModel.mIntegralTotal.value =
                                    (vipViewModel.mIntegralTotal.value - subject).coerceAtLeast(0L)
                                vipViewModel.getIntegral()
                                listener.onDoSomething()
                                dialog.dismiss()
                            },
                            { msg -> ToastUtils.showText(msg) },
                        )
                    }
                },
                onTryOut = {
                    AGLoginManager.with(activity)
                        .callback(VipTryOutLoginCallback(vipViewModel, listener, dialog))
                        .execute()
                },
                onGetMoreFree = {
                    AGAds.showRewardAD(activity) {
                        // Completion of the reward ad unlocks the feature the same way a
                        // successful exchange does.
                        listener.onDoSomething()
                        dialog.dismiss()
                    }
                },
                onGoLogin = {
                    AGLoginManager.with(activity).callback(loginStateCallback).execute()
                },
                isLargeScreenDialog = isLargeScreenDialog,
            )
        }
    }


    private fun runIfVipUnlocked(listener: OpenVipTipsDialogListener, dialog: CustomDialog) {
        // 全功能解锁模式下，已是 VIP 则直接执行功能并关闭弹窗
        if (listener.costIntegralMode() == UnLockFunctionMode.All) {
            // In any other mode, or for a non-VIP user, nothing happens and the dialog stays open.
            if (AGVipUtils.isVip()) {
                listener.onDoSomething()
                dialog.dismiss()
            }
        }
    }


    // 应用系统栏的顶部与底部内边距，并消费 insets
    private fun applyInsets(
        v: View,
        activity: FragmentActivity,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // The status bar height becomes viewTop's top padding, and its bottom padding is zeroed.
        // The menu content keeps a 10dp top and gets the bottom bar height plus 8dp; with 8dp as
        // 16px, a 48px bar gives 64px.
        val sb = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val viewTop = v.findViewById<View>(R.id.viewTop)
        viewTop?.setPadding(viewTop.paddingLeft, sb.top, viewTop.paddingRight, 0)

        val ll = v.findViewById<View>(R.id.ll_dialog_menu_content)
        if (ll != null) {
            ll.setPadding(
                ll.paddingLeft,
                ScreenUtil.dp2px(activity, 10),
                ll.paddingRight,
                sb.bottom + ScreenUtil.dp2px(activity, 8)
            )
        }
        // Returning CONSUMED stops the insets from being dispatched on to child views, so they do
        // not apply them as well.
        return WindowInsetsCompat.CONSUMED
    }

    internal fun initExitDialogView(
        dialog: CustomDialog,
        v: View,
        activity: FragmentActivity
    ) {
        JustOneNet.initAll()

        val agPalette = getAGViewThemePalette(activity)
        val isLargeScreen = ScreenUtil.isLargeScreen(activity)
        // cornerDp already holds pixels, converted from 20dp.
        val cornerDp = ScreenUtil.dp2px(activity, 20).toFloat()
        // 给内容区加上顶部圆角背景
        val llContent = v.findViewById<LinearLayout>(R.id.ll_dialog_menu_content)
        if (llContent != null) {
            llContent.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the top two corners are rounded.
                cornerRadii = floatArrayOf(
                    cornerDp, cornerDp,
                    cornerDp, cornerDp,
                    0f, 0f, 0f, 0f
                )
                setColor(agPalette.cardBgArgb)
                setStroke(ScreenUtil.dp2px(activity, 1), agPalette.borderArgb)
            }
            // 顶部内边距 10dp
            llContent.setPadding(
                llContent.paddingLeft, ScreenUtil.dp2px(activity, 10),
                llContent.paddingRight, llContent.paddingBottom
            )
            // Colours are applied only when the content view exists in the layout.
            applyExitDialogChildTheme(llContent, agPalette)
        }

        // 1. 统一处理 WindowInsets：按系统栏设置顶部与底部内边距
        ViewCompat.setOnApplyWindowInsetsListener(v) { view: View, insets: WindowInsetsCompat ->
            applyInsets(v, activity, view, insets)
        }

        // 2. 平板/折叠屏：content 居中且宽度限制
        if (isLargeScreen) {
            // The width limit applies only if content has LinearLayout params; any other params
            // fail the safe cast and are skipped. CENTER_HORIZONTAL then centres the content in
            // that parent.
            val content = v.findViewById<View>(R.id.ll_dialog_menu_content)
            if (content != null) {
                val lp = content.layoutParams as? LinearLayout.LayoutParams
                if (lp != null) {
                    // With 48dp as 96px and 480dp as 960px, a 1200px screen yields 960px and a
                    // 1000px screen yields 904px.
                    val maxPx = ScreenUtil.dp2px(activity, 480)
                    lp.width = minOf(
                        activity.resources.displayMetrics.widthPixels - ScreenUtil.dp2px(activity, 48),
                        maxPx
                    )
                    lp.gravity = Gravity.CENTER_HORIZONTAL
                    // Reassigning layoutParams makes the view lay out again with the new width and
                    // gravity.
                    content.layoutParams = lp
                }
            }
        }

        // 3. 点击顶部区域关闭
        v.findViewById<View?>(R.id.viewTop)?.setOnClickListener { onDismissClick(dialog, it) }

        // 4. 绑定按钮点击
        v.findViewById<RelativeLayout?>(R.id.rl_da_about)?.setOnClickListener { onAboutClick(activity, dialog, it) }
        v.findViewById<RelativeLayout?>(R.id.rl_da_share)?.setOnClickListener { onShareClick(activity, dialog, it) }
        v.findViewById<RelativeLayout?>(R.id.rlDaGift)?.setOnClickListener { onIntegralClick(activity, dialog, it) }
        v.findViewById<RelativeLayout?>(R.id.rlDaVip)?.setOnClickListener { onOpenVipClick(activity, dialog, it) }
        // Only rl_action_ok finishes the activity; each other button opens its page and closes the
        // dialog.
        v.findViewById<RelativeLayout?>(R.id.rl_action_ok)?.setOnClickListener { onExitClick(activity, dialog, it) }
    }
}
