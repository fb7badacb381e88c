/*
 * Receives WeChat Pay results and turns them into tracking events, toasts and closing the screen.
 * onCreate builds the WeChat API from the app id and passes it the launch intent. onNewIntent
 * passes later intents to the same api once it exists. The SDK then calls onResp, which records a
 * VIP event for each pay result code. On success it refreshes user info before the toast and
 * finish; cancel and failure finish at once.
 */
package com.norbelia.total.activity.pay

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.norbelia.total.R
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.tracker.AppTracker
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.pay.AGPayUtils
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.AGVIpViewModel
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dagger.hilt.android.AndroidEntryPoint
import com.norbelia.total.activity.base.AGBaseActivity
import unnamed.ToastUtils

@AndroidEntryPoint(AGBaseActivity::class)
open class BaseWXPayActivity : Hilt_BaseWXPayActivity(), IWXAPIEventHandler {


    val mVipViewModel by viewModels<AGVIpViewModel>()
    private val TAG = "AGWXPayEntryActivity"

    val mUserViewModel by viewModels<AGUserViewModel>()

    private fun initData() {
        // Returns early when no id is set or the id is empty, which leaves api uninitialized.
        val appId: String = AGPayUtils.getWeChatAppId() ?: return
        if (appId.isEmpty()) {
            return
        }
        api = WXAPIFactory.createWXAPI(this, appId) as IWXAPI
        api.handleIntent(intent, this)
        mUserViewModel.userLiveData.observe(this) { }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see this one instead of the launch
        // intent.
        setIntent(intent)
        // Skips handling when initData returned early, since reading the lateinit api would throw
        // UninitializedPropertyAccessException.
        if (::api.isInitialized.not()) {
            return
        }
        api.handleIntent(intent, this)
    }

    /**
     * Set only by initData, and only when a non-empty app id is available.
     */
    lateinit var api: IWXAPI


    override fun onReq(baseReq: BaseReq) {
        LL.e(TAG, "baseReq $baseReq")
    }

    //    支付返回码
    //    0：成功
    //    -1：失败
    //    -2：已取消
    override fun onResp(baseResp: BaseResp) {
        val resp = baseResp as PayResp
        val resType = resp.type

        LL.e(TAG, " resType $resType")
        // Responses of any other type are ignored and the activity stays open.
        if (resType == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val order_id = resp.extData
            LL.e(TAG, "order_id $order_id")
            LL.e(TAG, "prepayId " + resp.prepayId)
            LL.e(TAG, "returnKey " + resp.returnKey)

            LL.e(TAG, "errCode " + resp.errCode)
            // Codes come from BaseResp.ErrCode, so 0 (ERR_OK) goes to the success branch and -2
            // (ERR_USER_CANCEL) goes to the cancel branch.
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    AppTracker.trackVipEvent(
                        action = "pay_success",
                        payType = "wechat",
                        extra = mapOf(
                            "order_id" to (resp.extData ?: "")
                        ),
                        immediate = true
                    )
                    // The activity finishes only when the user info request calls back, so the
                    // success toast comes after the refresh.
                    mUserViewModel.getUserInfo {
                        finishAfterPaySuccess(it)
                    }
                }

                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    AppTracker.trackVipEvent(
                        action = "pay_cancel",
                        payType = "wechat",
                        immediate = true
                    )
                    ToastUtils.show(R.string.pay_cancel)
                    finish()
                }

                BaseResp.ErrCode.ERR_COMM -> {
                    AppTracker.trackVipEvent(
                        action = "pay_fail",
                        payType = "wechat",
                        extra = mapOf(
                            "err_code" to resp.errCode
                        ),
                        immediate = true
                    )
                    ToastUtils.show(R.string.pay_failed)
                    finish()
                }

                else -> {
                    // Any other code is tracked as a failure but closes without a toast.
                    AppTracker.trackVipEvent(
                        action = "pay_fail",
                        payType = "wechat",
                        extra = mapOf(
                            "err_code" to resp.errCode
                        ),
                        immediate = true
                    )
                    finish()
                }
            }
        }
    }

    /**
     * Called from the getUserInfo callback; it shows the success toast and closes the screen.
     */
    private fun finishAfterPaySuccess(user: AGV2UserInfo?) {
        ToastUtils.show(R.string.pay_success)
        finish()
    }


    private fun paySuccess(order_id: String?) {


    }
}
