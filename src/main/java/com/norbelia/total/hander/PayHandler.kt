/*
 * Receives payment results posted as messages with what 1001, wraps the message's map in a
 * PayResult and branches on its status code. Each branch logs an analytics event tagged alipay,
 * and success also shows a toast and refreshes the user info through the view model. The activity
 * is held only weakly, and messages that arrive after it is gone are dropped.
 */
package com.norbelia.total.hander

import android.app.Activity
import android.os.Handler
import android.os.Message

import com.norbelia.total.R
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.PayResult
import com.norbelia.total.tracker.AppTracker
import com.norbelia.total.utils.LL
import unnamed.ToastUtils
import com.norbelia.total.viewmodel.AGUserViewModel

import java.lang.ref.WeakReference

/**
 * The no-argument Handler constructor binds to the looper of the creating thread, so this must be
 * built on a thread that has one.
 */
class PayHandler(activity: Activity, agUserViewModel: AGUserViewModel) : Handler() {
    var activityWeakReference: WeakReference<Activity> = WeakReference(activity)
    private val TAG = "PayHandler"
    val agUserViewModel: AGUserViewModel = agUserViewModel
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Skips all work once the activity has been collected; the activity is used only for this
        // check.
        if (activityWeakReference.get() != null) {
            when (msg.what) {
                1001 -> {
                    // msg.obj must be a Map, or this cast throws ClassCastException; its key and
                    // value types are not checked.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo: String = payResult.result
                    val resultStatus: String = payResult.resultStatus
                    LL.e(TAG, "result:$resultInfo")
                    LL.e(TAG, "resultStatus:$resultStatus")
                    LL.e(TAG, "resultStatus:$payResult")
                    // 9000 counts as success and 6001 as cancel, with a failure toast; every other
                    // code is a failure, reported with its raw status but shown no toast.
                    when (resultStatus) {
                        "9000" -> {
                            // 支付成功
                            AppTracker.trackVipEvent(
                                "pay_success",
                                currency = "alipay",
                                allowInsert = true,
                            )

                            ToastUtils.showToast(R.string.pay_success)
                            // The refreshed user info is thrown away by the empty callback.
                            agUserViewModel.getUserInfo(Companion::ignoreUserInfo)

                        }
                        "6001" -> {
                            // 支付取消
                            AppTracker.trackVipEvent(
                                "pay_cancel",
                                currency = "alipay",
                                allowInsert = true,
                            )

                            ToastUtils.showToast(R.string.pay_failed)
                        }
                        else -> {
                            // 支付失败
                            AppTracker.trackVipEvent(
                                "pay_fail",
                                currency = "alipay",
                                extraData = mapOf("status" to payResult.resultStatus),
                                allowInsert = true
                            )
                        }
                    }
                }
                else -> {}
            }
        }
    }

    companion object {
        private fun ignoreUserInfo(agV2UserInfo: AGV2UserInfo) {

        }
    }
}
