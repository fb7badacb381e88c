/*
 * Drives a WeChat QR-code login or bind flow, writing progress into caller-owned MutableState
 * cells that a Compose screen reads. runWechatLogin asks the dialog's view model for a scan
 * session, renders its URL into a bitmap on the supplied scope, then polls the session every 1.5
 * seconds. The status string goes from loading to waiting, then scanned, and ends at authorized,
 * expired or error. An authorized scan either binds WeChat to the signed-in account, signs the
 * user in with the returned token, or hands off to a separate bind-WeChat screen.
 */
package com.norbelia.total.bottomsheet

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.norbelia.total.R
import com.norbelia.total.bean.ThirdParty
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.bean.V2LoginData
import com.norbelia.total.bean.WeChatScanCheckData
import com.norbelia.total.utils.AGBottomDialogUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.PackageMappingUtils
import com.norbelia.total.utils.QRCodeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.ToastUtils

/** 微信扫码登录流程。 */
object WechatLoginFlow {

        /**
         * The session callbacks and the polling loop share no other state: they communicate only
         * through these three cells.
         */
        private fun setQrStatus(qrStatus: MutableState<String>, value: String) {
                qrStatus.value = value
        }

        private fun setQrSceneId(qrSceneId: MutableState<String>, value: String) {
                qrSceneId.value = value
        }

        private fun setQrBitmap(qrBitmap: MutableState<Bitmap?>, value: Bitmap?) {
                qrBitmap.value = value
        }

        private fun getQrStatus(qrStatus: MutableState<String>): String = qrStatus.value

        private fun getQrSceneId(qrSceneId: MutableState<String>): String = qrSceneId.value

        /**
         * 运行二维码扫码登录/绑定流程。
         */
        suspend fun CoroutineScope.runWechatLogin(
                loginMode: LoginMode,
                dialog: AGLoginBottomSheetDialog,
                qrStatus: MutableState<String>,
                qrBitmap: MutableState<Bitmap?>,
                qrSceneId: MutableState<String>,
                coroutineScope: CoroutineScope
        ) {
                // Other login modes return at once and leave the state cells untouched.
                if (loginMode != LoginMode.QR_CODE) return
                // Resetting all three cells first keeps an earlier scene id from being polled and
                // hides a stale code while the new session is created.
                setQrStatus(qrStatus, "loading")
                setQrSceneId(qrSceneId, "")
                setQrBitmap(qrBitmap, null)

                val appKey = PackageMappingUtils.getAppKey()

                // 创建上游扫码会话并生成二维码
                dialog.agLoginViewModel.createWechatScanSession(
                    appKey,
                    { session ->
                        session ?: run {
                            // A null session marks the flow failed, and the polling loop returns
                            // on its next status check.
                            setQrStatus(qrStatus, "error")
                            return@createWechatScanSession
                        }
                        setQrSceneId(qrSceneId, session.scene_id)
                        var qrUrl = session.qr_url
                        // The key is added only when the URL lacks "app_key" anywhere and the key
                        // is non-empty; e.g. a/qr becomes a/qr?app_key=K, and a/qr?x=1 becomes
                        // a/qr?x=1&app_key=K.
                        if (!qrUrl.contains("app_key") && appKey.isNotEmpty()) {
                            val separator = if (qrUrl.contains("?")) "&" else "?"
                            qrUrl = "${qrUrl}${separator}app_key=$appKey"
                        }
                        // Status turns to waiting only after the 220x220 bitmap has been generated
                        // on the caller's scope.
                        coroutineScope.launch {
                            val bitmap = QRCodeUtils.generateQRCodeAsync(
                                qrUrl,
                                220,
                                220
                            )
                            setQrBitmap(qrBitmap, bitmap)
                            setQrStatus(qrStatus, "waiting")
                        }
                    },
                    { _, _ ->
                        setQrStatus(qrStatus, "error")
                    }
                )

                // 轮询扫码状态
                var authorized: WeChatScanCheckData? = null
                while (true) {
                    // The loop continues only while status is loading, waiting or scanned; an
                    // error set by the callbacks, or cancellation, ends the flow here without
                    // changing state.
                    if (!isActive || getQrStatus(qrStatus) != "loading" && getQrStatus(qrStatus) != "waiting" && getQrStatus(qrStatus) != "scanned") {
                        return
                    }

                    // Waiting comes before each check, so the first poll runs 1.5 s after the
                    // session request.
                    delay(1500)

                    val sceneId = getQrSceneId(qrSceneId)
                    // Until the session callback stores a scene id, iterations just wait; a null
                    // check result or any other status simply retries.
                    if (sceneId.isNotEmpty()) {
                        val checkData = dialog.agLoginViewModel.checkWechatScanSession(sceneId)
                        if (checkData != null) {
                            when (checkData.status) {
                                "scanned" -> {
                                    setQrStatus(qrStatus, "scanned")
                                }
                                "authorized" -> {
                                    authorized = checkData
                                    break
                                }
                                "expired" -> {
                                    // Expiry leaves authorized null, so the step after the loop
                                    // sets the status to expired.
                                    break
                                }
                            }
                        }
                    }
                }

                val data = authorized ?: run {
                    setQrStatus(qrStatus, "expired")
                    return
                }

                setQrStatus(qrStatus, "authorized")

                // In bind-only mode with an existing login, WeChat is attached to the current
                // account instead of signing in.
                if (dialog.isBindWechatOnly && AGV2UserUtils.isLogin()) {
                    // The server's third_party record is used when present; otherwise one is built
                    // from the top-level fields, and a blank loginType defaults to wechat.
                    val tp = (data.third_party ?: ThirdParty(
                        unionid = data.unionid,
                        openid = data.openid,
                        headimgurl = data.avatar,
                        nickname = data.nickname
                    )).apply {
                        if (loginType.isBlank()) {
                            loginType = "wechat"
                        }
                    }

                    // With an openid the bind call runs, and its callback syncs the user with the
                    // token from the returned login data.
                    if (tp.openid.isNotEmpty()) {
                        dialog.mWechatViewModel.bind(
                            "wechat",
                            tp.qiniuUrl.ifEmpty { tp.headimgurl },
                            tp.nickname,
                            tp.openid,
                            tp.unionid
                        ) { data ->
                            launchSyncAfterBind(coroutineScope, dialog, data)
                        }
                    } else {
                        // Without an openid, success requires the scan to be bound to the same
                        // user id as the stored login params; every other case shows the
                        // bound-to-another-account message and marks the code expired.
                        if (data.is_bound) {
                            if (data.user_id == AGV2UserUtils.getLoginParams()?.user_id) {
                                // This path refreshes user info with the already stored token, not
                                // one from the scan.
                                dialog.agLoginViewModel.syncUserInfoAfterToken(TokenManager.getToken())
                                ToastUtils.show(R.string.bind_success)
                                dialog.handleLoginSuccessWithPasswordCheck()
                            } else {
                                ToastUtils.show(R.string.wechat_already_bound_other_account)
                                setQrStatus(qrStatus, "expired")
                            }
                        } else {
                            ToastUtils.show(R.string.wechat_already_bound_other_account)
                            setQrStatus(qrStatus, "expired")
                        }
                    }
                } else {
                    // A bound account that returned a token signs in directly; user info is synced
                    // before the login flag is set and the success handler runs.
                    if (data.is_bound && data.token.isNotEmpty()) {
                        dialog.agLoginViewModel.syncUserInfoAfterToken(data.token)
                        dialog.agLoginViewModel.updateLoginState(true)
                        ToastUtils.show(R.string.login_success)
                        dialog.handleLoginSuccessWithPasswordCheck()
                    } else {
                        // A scan that is unbound or has no token goes to the bind-WeChat screen,
                        // with the same third-party fallback.
                        val tp = (data.third_party ?: ThirdParty(
                            unionid = data.unionid,
                            openid = data.openid,
                            headimgurl = data.avatar,
                            nickname = data.nickname
                        )).apply {
                            if (loginType.isBlank()) {
                                loginType = "wechat"
                            }
                        }

                        // Nothing happens when the dialog has no activity; otherwise the sheet is
                        // dismissed first, and the bind screen's completion callback runs this
                        // dialog's success handler.
                        dialog.activity?.let { activity ->
                            dialog.dismiss()
                            AGBottomDialogUtils.startBindWechat(activity, tp) {
                                dialog.handleLoginSuccessWithPasswordCheck()
                            }
                        }
                    }
                }
        }

        /**
         * 绑定成功后触发同步用户信息。
         */
        private fun launchSyncAfterBind(
                coroutineScope: CoroutineScope,
                dialog: AGLoginBottomSheetDialog,
                data: V2LoginData
        ) {
                // The toast and success handler are skipped when the dialog fragment is no longer
                // added by the time the sync finishes.
                coroutineScope.launch {
                        dialog.agLoginViewModel.syncUserInfoAfterToken(data.token)
                        if (dialog.isAdded) {
                                ToastUtils.show(R.string.bind_success)
                                dialog.handleLoginSuccessWithPasswordCheck()
                        }
                }
        }
}
