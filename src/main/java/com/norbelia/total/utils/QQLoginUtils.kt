/*
 * Creates one shared Tencent instance lazily from the QQ app id and uses it for QQ login and
 * logout. tencent() returns the cached instance or calls initQQ. initQQ logs and returns without
 * creating one when the id is empty, so callers then get null and do nothing. loginQQ either
 * starts an interactive login or, if a session is still valid, hands the stored credentials
 * straight to the listener.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import com.norbelia.total.R
import com.norbelia.total.utils.click.FastClickUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import org.json.JSONObject
import unnamed.ToastUtils

object QQLoginUtils {


    private const val TAG = "QQLoginUtils"
    var mTencent: Tencent? = null

    fun initQQ(context: Context) {

        val qqAppId = com.norbelia.total.utils.AGLoginUtils.getQQAppId()
        if (qqAppId.isEmpty()) {
            LL.e(TAG, "qq_app_id not set")
            return
        }

        // The permission flag is set with the device model on every initQQ call that has an app
        // id, before any instance is created.
        Tencent.setIsPermissionGranted(true, Build.MODEL)
        if (mTencent == null) {

            mTencent = Tencent.createInstance(
                qqAppId, context.applicationContext
            )
        }

    }

    fun loginOutQQ(context: Context) {
        tencent(context)?.logout(context.applicationContext)
    }

    fun loginQQ(context: Context, qqIUiListener: IUiListener) {
        tencent(context)?.let { tencent ->
            if (!FastClickUtils.validClick()) {
                ToastUtils.showToast(R.string.click_fast)
            } else {
                if (!tencent.isSessionValid) {
                    tencent.login(
                        context as Activity?,
                        "all",
                        qqIUiListener
                    )
                } else {
                    val openId = tencent.openId
                    val accessToken = tencent.accessToken
                    // The listener's onComplete gets a JSONObject with openid, access_token and
                    // expires_in taken from the cached session, with no new login.
                    val expires = tencent.expiresIn.toString() + ""
                    val obj = JSONObject()
                    obj.put("openid", openId)
                    obj.put("access_token", accessToken)
                    obj.put("expires_in", expires)
                    qqIUiListener.onComplete(obj)
                }
            }
        }
    }

    fun tencent(context: Context): Tencent? {

        mTencent?.let {

            return it
        }
        // If initQQ could not create an instance, for example because the app id is empty, this
        // returns null.
        initQQ(context)
        return mTencent
    }
}
