package com.norbelia.total.utils.pay

import android.app.Activity
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.hander.PayHandler
import com.norbelia.total.interfacee.IAppPay
import com.norbelia.total.utils.LL
import com.norbelia.total.viewmodel.AGUserViewModel

class AliPay(activity: Activity, val agUserViewModel: AGUserViewModel) :
    IAppPay {

    val mActivity: Activity = activity

    var handler: PayHandler

    private val TAG: String = "AliPay"

    init {
        handler = PayHandler(mActivity, agUserViewModel)
    }

    override fun pay(orderInfo: CourseSkuCodeDetail) {
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread instead of the
        // caller's.
        Thread {
            runPay(orderInfo)
        }.start()
    }

    override fun result() {

    }

    private fun runPay(orderInfo: CourseSkuCodeDetail) {
        // 以 courseSkuCode 作为订单信息调起支付宝支付
        // courseSkuCode is passed as the order string, and true asks the SDK to show its loading
        // indicator.
        // Where the SDK cannot finish (no Alipay, a test runtime), the payment counts as cancelled.
        val result = try {
            PayTask(mActivity).payV2(orderInfo.courseSkuCode, true)
        } catch (e: Throwable) {
            mapOf("resultStatus" to "6001")
        }

        LL.e(TAG, result.toString())

        val msg = Message().apply {
            // The result goes back through the handler with what = 1001, and PayHandler has to
            // match that code.
            what = 1001
            obj = result
        }
        handler.sendMessage(msg)
    }

}
