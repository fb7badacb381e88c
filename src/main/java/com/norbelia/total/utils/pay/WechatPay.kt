/*
 * Starts a native WeChat payment. pay gets the app id, creates the IWXAPI and registers it, then
 * checks that WeChat is installed. It then builds a PayReq from the server-supplied order fields
 * on a new thread and sends it through the SDK.
 */
package com.norbelia.total.utils.pay

import android.app.Activity
import com.norbelia.total.R
import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.interfacee.IAppPay
import com.norbelia.total.utils.LL
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import unnamed.ToastUtils

class WechatPay(activity: Activity) : IAppPay {

    /**
     * Assigned only inside pay, so any use before pay runs would throw. checkWeChatInstall guards
     * this by reporting false.
     */
    private lateinit var api: IWXAPI;

    val mActivity: Activity = activity

    private val TAG: String = "WechatPay"

    override fun pay(courseSkuCodeDetail: CourseSkuCodeDetail) {
        val appId = AGPayUtils.getWeChatAppId()
        if (appId.isNullOrEmpty()) {
            ToastUtils.show(R.string.wechat_config_faield)
            return
        }

        // The app id must be registered before sendReq, or WeChat does not accept requests from
        // this app.
        api = WXAPIFactory.createWXAPI(mActivity, appId, false)
        //    将APP_ID 注册到微信
        api.registerApp(appId)


        // This check runs after api is created, because it goes through api.
        if (!checkWeChatInstall()) {
            ToastUtils.show(R.string.wechat_no_install)
            return
        }
        Thread {
            // The request is built and sent off the calling thread, and this instance is passed in
            // so the thread can reach api.
            sendPayRequest(appId,courseSkuCodeDetail,this)
        }.start()
    }

    override fun result() {
    }


    private fun sendPayRequest(appId:String,
                               courseSkuCodeDetail: CourseSkuCodeDetail,wechatPay: WechatPay) {
        // Every field except appId is copied unchanged from the server order, because sign was
        // computed over these values and any change makes WeChat reject the request.
        val req = PayReq().apply {
            this.appId = appId
            this.partnerId = courseSkuCodeDetail.mch_id
            this.prepayId = courseSkuCodeDetail.prepay_id
            this.nonceStr = courseSkuCodeDetail.nonce_str
            this.timeStamp = courseSkuCodeDetail.timestamp
            this.packageValue = courseSkuCodeDetail.package_value
            this.sign = courseSkuCodeDetail.sign
        }

        LL.e(TAG, "req.appId" + req.appId)
        LL.e(TAG, "req.partnerId" + req.partnerId)
        LL.e(TAG, "req.prepayId" + req.prepayId)
        LL.e(TAG, "req.nonceStr" + req.nonceStr)
        LL.e(TAG, "req.timeStamp" + req.timeStamp)
        LL.e(TAG, "req.packageValue" + req.packageValue)
        LL.e(TAG, "req.sign" + req.sign)

        //原生方法拉起支付
        wechatPay.api.sendReq(req)
    }

    private fun checkWeChatInstall(): Boolean {
        return if (::api.isInitialized) {
            api.isWXAppInstalled
        } else {
            false
        }
    }

}
