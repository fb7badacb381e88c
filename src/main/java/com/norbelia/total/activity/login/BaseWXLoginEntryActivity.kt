/*
 * Receives the results that the WeChat SDK sends back to the app and turns a successful
 * authorisation into a login. onCreate builds the IWXAPI from the configured app id, and
 * handleIntent passes each incoming intent to onReq or onResp. A successful auth response hands
 * its one-time code to the view model. A successful login then fetches the user info. Every path
 * ends by finishing the activity, so it never stays on screen.
 */
package com.norbelia.total.activity.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.pay.AGPayUtils
import com.norbelia.total.viewmodel.AGThirtyViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.norbelia.total.activity.base.AGBaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGBaseActivity::class)
open class BaseWXLoginEntryActivity : Hilt_BaseWXLoginEntryActivity(), IWXAPIEventHandler {


    private val TAG = "WXEntryActivity"
    private val LOGIN_TYPE = "wechat"

    lateinit var api: IWXAPI

    val mVipViewModel: AGThirtyViewModel by viewModels()
    val mUserViewmodel: AGUserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //获取appId
        val appId = AGPayUtils.getWeChatAppId()
        // With no app id, no IWXAPI can be created, so the activity closes before api is assigned.
        // This is why onNewIntent checks isInitialized.
        if (appId.isNullOrEmpty()) {
            this.finish()
            return
        }
        api = WXAPIFactory.createWXAPI(this, appId)
        val res = api.handleIntent(this.intent, this)
        LL.e(TAG, "onCreate handled=$res")
        // False means the intent carried nothing the SDK could dispatch. No callback would then
        // arrive to close the screen, so it is finished here.
        if (!res) {
            this.finish()
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent pointing at the newest WeChat callback rather than the one that launched
        // the activity.
        setIntent(intent)
        if (::api.isInitialized) {
            api.handleIntent(intent, this)
        }
    }

    override fun onReq(baseReq: BaseReq) {
        LL.e(TAG, "baseReq $baseReq")
    }

    override fun onResp(baseResp: BaseResp) {
        val sendResp: SendAuth.Resp
        LL.e(TAG, "onResp")
        val resType = baseResp.type
        LL.e(TAG, " resType $resType")
        when (resType) {
            // login (SendAuth) response
            1 -> {
                sendResp = baseResp as SendAuth.Resp
                LL.e(TAG, "sendResp.errCode " + sendResp.errCode)
                // An errCode of 0 is success in the SDK. Any other code, such as the user
                // cancelling or denying, simply closes the activity.
                when (sendResp.errCode) {
                    0 -> {
                        val wechatCode: String = sendResp.code
                        // The code goes to the view model with LOGIN_TYPE. The activity stays open
                        // until one of the two callbacks finishes it.
                        mVipViewModel.loginOrGetInfo(
                            this,
                            LOGIN_TYPE,
                            wechatCode,
                            onLoginSuccess = {
                                fetchUserInfo(this, it)
                            },
                            onLoginError = {
                                finishLogin(this)
                            }
                        )
                    }
                    else -> this.finish()
                }
            }

            else -> {
                this.finish()
            }
        }
    }

    private fun finishLogin(baseWXLoginEntryActivity: BaseWXLoginEntryActivity) {
        baseWXLoginEntryActivity.finish()
    }

    private fun fetchUserInfo(
        baseWXLoginEntryActivity: BaseWXLoginEntryActivity,
        token: String
    ) {

        // Both callbacks finish the activity, so the screen closes whatever the user-info request
        // returns.
        baseWXLoginEntryActivity.mUserViewmodel.getUserInfoWithError(
            // get user info success
            {
                baseWXLoginEntryActivity.finish()
            },
            // get user info fail
            {

                baseWXLoginEntryActivity.finish()
            }
        )

    }
}
