/*
 * Starts payments and prompts non-VIP users to buy membership. App ids come from channel params
 * and fall back to constants. pay records a tracking event, then sends type 1 to AliPay and type 2
 * either to an external WeChat H5 page or to the native WechatPay flow. showVipTips shows a
 * tracked dialog on the UI thread, and its confirm button opens the VIP page.
 */
package com.norbelia.total.utils.pay

import android.app.Activity
import android.text.TextUtils
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.norbelia.total.utils.FeatureUtils
import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.tracker.AppTracker
import com.norbelia.total.utils.AGChannelParamsUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AGVipUtils
import com.norbelia.total.utils.AGWebPageUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.viewmodel.AGUserViewModel
import com.kongzue.dialogx.dialogs.MessageDialog
import java.net.URLEncoder

object AGPayUtils {
    private const val TAG = "AGPayUtils"

    const val PAY_ALI_DEFAULT_APP_ID = "YOUR_ALIPAY_APP_ID"
    const val PAY_WECHAT_DEFAULT_APP_ID = "YOUR_WECHAT_APP_ID"

    fun getAliPayAppId(): String {
        var aliPayAppId = AGChannelParamsUtils.getParams("pay_alipay_app_id").orEmpty()
        // A missing or empty channel param falls back to the constant, so this getter never
        // returns an empty string.
        if (TextUtils.isEmpty(aliPayAppId)) {
            aliPayAppId = PAY_ALI_DEFAULT_APP_ID
        }
        return aliPayAppId
    }

    fun getWeChatAppId(): String {
        var weChatAppId = AGChannelParamsUtils.getParams("pay_wechat_app_id").orEmpty()
        if (TextUtils.isEmpty(weChatAppId)) {
            weChatAppId = PAY_WECHAT_DEFAULT_APP_ID
        }
        return weChatAppId
    }

    fun isConfigAppPay(): Boolean {
        val weChatAppId = getWeChatAppId()
        val aliPayAppId = getAliPayAppId()
        // Both getters fall back to non-empty constants, so as written this check is true.
        return !weChatAppId.isNullOrEmpty() || !aliPayAppId.isNullOrEmpty()
    }

    // type: 1 支付宝, 2 微信
    fun pay(activity: Activity, orderInfo: CourseSkuCodeDetail, type: Int, agUserViewModel: AGUserViewModel) {
        // Any type other than 1 is tracked as wechat. The when below acts only on 1 and 2, so
        // other values record the event and nothing more.
        val payMethod = if (type == 1) "alipay" else "wechat"
        // The event is sent immediately, before any payment UI starts. The order id is prepay_id,
        // or courseSkuCode when prepay_id is empty.
        AppTracker.trackVipEvent(
            action = "invoke_pay",
            payType = payMethod,
            extra = mapOf("order_id" to orderInfo.prepay_id.ifEmpty { orderInfo.courseSkuCode }),
            immediate = true
        )
        when (type) {
            1 -> AliPay(activity, agUserViewModel).pay(orderInfo)
            2 -> {
                // A non-empty h5_url takes the browser route and returns early, skipping the
                // native WeChat SDK.
                if (orderInfo.h5_url.isNotEmpty()) {
                    // The URL is percent-encoded so that its own query string stays inside the
                    // single h5_url parameter of the hash route.
                    val encodedUrl = URLEncoder.encode(orderInfo.h5_url, "UTF-8")
                    var redirectUrl = "https://www.shop.example/#/pay/wechat/h5?h5_url=$encodedUrl"
                    // Debug builds point at the test host; the path and parameter stay the same.
                    if (AGBase.mDebug) {
                        redirectUrl = "https://t-www.shop.example/#/pay/wechat/h5?h5_url=$encodedUrl"
                    }
                    LL.e(TAG, "redirectUrl = $redirectUrl")
                    AGWebPageUtils.openExternalUrl(activity, redirectUrl)
                    return
                }
                WechatPay(activity).pay(orderInfo)
            }
        }
    }

    fun showVipTips(activity: Activity) {
        if (AGVipUtils.isVip()) {
            return
        }

        // No dialog appears for VIP users or when FeatureUtils.isRestricted() is true.
        if (FeatureUtils.isRestricted()) {
            return
        }

        // Posting to the UI thread lets callers reach this from a background thread.
        activity.runOnUiThread {
            // 显示购买会员的对话框
            showVipTipsDialog(activity)
        }
    }

    private fun showVipTipsDialog(mActivity: Activity) {
        AppTracker.trackVipEvent(
            action = "dialog_enter",
            extra = mapOf("from" to "showVipTips")
        )
        MessageDialog.show(
            mActivity.getString(R.string.vip_function),
            mActivity.getString(R.string.member_to_advertise),
            mActivity.getString(R.string.ok)
        ).setOkButton { dialog: MessageDialog, _ ->
            AppTracker.trackVipEvent(
                action = "dialog_click_open",
                extra = mapOf("from" to "showVipTips")
            )
            // The VIP page opens before the dialog is dismissed. Both handlers dismiss explicitly
            // and return false, which in DialogX lets the dialog close.
            AGSettingPageUtils.openVip(mActivity)
            dialog.dismiss()
            false
        }.setCancelButton(mActivity.getString(R.string.ui_cancel)) { dialog, _ ->
            AppTracker.trackVipEvent(
                action = "dialog_cancel",
                extra = mapOf("from" to "showVipTips")
            )
            dialog.dismiss()
            false
        }
    }
}
