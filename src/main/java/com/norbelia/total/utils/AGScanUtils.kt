/*
 * Turns scanned QR and barcode text into one of three flows: signing in from an encrypted account
 * credential, authorizing a cloud ticket after reporting the scan to the server, or, for any other
 * content, a VIP-gated result sheet or the caller's own callback. handleScanResult is the entry
 * point. It trims the text, drops a repeat of the same content within 1500 ms using the shared
 * lastScannedContent and lastScannedTime, parses the text with AGScanParser and dispatches it.
 * Most cancel and failure paths set lastScannedContent to null so the same code can be scanned
 * again at once. The remaining helpers start the scanner, decode QR images, extract tickets, show
 * account or login QR dialogs, and save a QR bitmap to the gallery.
 */
package com.norbelia.total.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.norbelia.total.R
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.bean.UnLockFunctionMode
import com.norbelia.total.bottomsheet.AGScanAuthBottomSheetDialog
import com.norbelia.total.dialog.AGAccountQRCodeDialog
import com.norbelia.total.dialog.AGScanLoginDialog
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.repository.AGUserRepository
import com.norbelia.total.scan.dialog.AGScanResultBottomSheetDialog
import com.norbelia.total.scan.model.AGScanParsedResult
import com.norbelia.total.scan.model.AGScanType
import com.norbelia.total.scan.parser.AGScanParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.integration.android.IntentIntegrator
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileOutputStream
import unnamed.ToastUtils
import org.greenrobot.eventbus.EventBus

object AGScanUtils {

    /**
     * The last accepted scan text, used with lastScannedTime for debouncing. These are
     * object-level fields, so every screen that uses this singleton shares them.
     */
    private var lastScannedContent: String? = null
    private var lastScannedTime: Long = 0

    /**
     * Both repositories are created once with the object; this one reports scanned tickets, and
     * userRepository fetches the full profile after a direct login.
     */
    private val repository = AGBottomRepository()

    private val userRepository = AGUserRepository()

    /**
     * 显示扫码结果弹窗
     */
    private fun showScanResultSheet(
        activity: FragmentActivity,
        parsedResult: AGScanParsedResult,
        onDismiss: (() -> Unit)? = null
    ) {
        // The dismiss callback clears the debounce key, so scanning the same code right after
        // closing the sheet is processed again.
        AGScanResultBottomSheetDialog.show(activity.supportFragmentManager, parsedResult) {
            lastScannedContent = null
            onDismiss?.invoke()
        }
    }

    private fun invokeCallback(callback: (() -> Unit)?) {
        callback?.invoke()
    }

    private fun showAccountQRCodeAfterLogin(activity: FragmentActivity) {
        showAccountQRCode(activity)
    }

    /**
     * Sets isHandled before logging in so that the dialog's dismiss callback does not also fire
     * onDismiss. In DialogX, a false button result lets the dialog close after the click.
     */
    private fun onAccountLoginConfirmed(
        isHandled: Ref.BooleanRef,
        activity: FragmentActivity,
        payload: AGScanSecurityUtils.AccountAuthPayload,
        onAuthSuccess: (() -> Unit)?,
        dialog: MessageDialog,
        view: View
    ): Boolean {
        isHandled.element = true
        executeDirectLogin(activity, payload)
        onAuthSuccess?.invoke()
        return false
    }

    /**
     * Used as the login-success callback, so the whole ticket flow runs again, including the login
     * check.
     */
    private fun retryAnGuoAuthScan(
        activity: FragmentActivity,
        content: String,
        onAuthSuccess: (() -> Unit)?,
        onDismiss: (() -> Unit)?
    ) {
        handleAnGuoAuthScan(activity, content, onAuthSuccess, onDismiss)
    }

    /**
     * The token and a profile built from the payload are saved before any network call, so the
     * user stays logged in even if fetching full details fails. Both outcomes post the profile on
     * EventBus, notify AGLoginManager, show a toast and finish the login screen if that is the
     * host.
     */
    private fun executeDirectLogin(activity: FragmentActivity, payload: AGScanSecurityUtils.AccountAuthPayload) {
        val mainRepo = userRepository
        WaitDialog.show(activity.getString(R.string.ag_scan_authorizing))

        // Save the token to the TokenManager
        TokenManager.setToken(payload.token)

        val localUserInfo = AGV2UserInfo(
            user_id = payload.user_id,
            phone_number = payload.phone,
            nickname = payload.nickname
        )
        AGV2UserUtils.saveLoginParams(localUserInfo)

        activity.lifecycleScope.launch {
            try {
                // Fetch the full user info from the server
                val response = mainRepo.userInfo()
                WaitDialog.dismiss()
                
                // If the server returns no data, the profile built from the scanned payload is
                // saved and broadcast instead.
                val fullUserInfo = response.data ?: localUserInfo
                AGV2UserUtils.saveLoginParams(fullUserInfo)
                EventBus.getDefault().post(fullUserInfo)
                
                AGLoginManager.notifyLoginSuccess(fullUserInfo)
                ToastUtils.show(R.string.login_success)
                
                // Only the login screen finishes itself; any other host activity stays open after
                // login.
                if (activity is AGLoginActivity) {
                    activity.loginAndFinishActivity(fullUserInfo)
                }
            } catch (e: Exception) {
                // If fetching details fails, the basic login info is already saved; proceed with it
                WaitDialog.dismiss()
                // Nothing is saved again here because localUserInfo was already persisted before
                // the coroutine started.
                EventBus.getDefault().post(localUserInfo)
                AGLoginManager.notifyLoginSuccess(localUserInfo)
                ToastUtils.show(R.string.login_success)
                if (activity is AGLoginActivity) {
                    activity.loginAndFinishActivity(localUserInfo)
                }
            }
        }
    }

    /**
     * Marks the dialog as handled so that onDismiss runs once, and clears the debounce key so the
     * same credential can be rescanned.
     */
    private fun onAccountLoginCancelled(
        isHandled: Ref.BooleanRef,
        onDismiss: (() -> Unit)?,
        dialog: MessageDialog,
        view: View
    ): Boolean {
        isHandled.element = true
        lastScannedContent = null
        onDismiss?.invoke()
        return false
    }

    /**
     * Decrypts and verifies the scanned credential, then asks the user to confirm logging in as
     * that account. Only confirming through the dialog calls executeDirectLogin.
     */
    private fun handleAccountAuthScan(
        activity: FragmentActivity,
        content: String,
        onAuthSuccess: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        // A finishing or destroyed activity cannot host a dialog, so the caller is only told the
        // flow ended.
        if (activity.isFinishing || activity.isDestroyed) {
            onDismiss?.invoke()
            return
        }

        val userInfoResult = AGScanSecurityUtils.decryptAndVerify(content)
        // Because fold is inline, the return inside onFailure leaves handleAccountAuthScan itself.
        // An IllegalStateException with the message credential_expired gets the expiry toast; any
        // other error gets the generic failure toast.
        val payload = userInfoResult.fold(
            onSuccess = { it },
            onFailure = { error ->
                if (error is IllegalStateException && error.message == "credential_expired") {
                    ToastUtils.show(R.string.ag_scan_auth_account_expired)
                } else {
                    ToastUtils.show(R.string.ag_scan_auth_account_failed)
                }
                lastScannedContent = null
                onDismiss?.invoke()
                return
            }
        )

        // The decrypted result may carry a null payload, which ends the flow the same way as a
        // failure.
        if (payload == null) {
            lastScannedContent = null
            onDismiss?.invoke()
            return
        }

        // Generate an easy readable nickname
        val displayNickname = payload.nickname.ifEmpty {
            if (payload.phone.length >= 7) {
                payload.phone.substring(0, 3) + "****" + payload.phone.substring(payload.phone.length - 4)
            } else {
                payload.phone.ifEmpty { activity.getString(R.string.ag_user) }
            }
        }

        // The flag is shared by both buttons and the lifecycle callback. The dialog also dismisses
        // after a button click, so without the flag onDismiss would run twice.
        val isHandled = Ref.BooleanRef()
        MessageDialog.build()
            .setTitle(activity.getString(R.string.ag_scan_auth_account_title))
            .setMessage(
                String.format(
                    activity.getString(R.string.ag_scan_auth_account_confirm), 
                    displayNickname
                )
            )
            .setOkButton(activity.getString(R.string.ag_scan_confirm_login)) { dialog, view ->
                onAccountLoginConfirmed(isHandled, activity, payload, onAuthSuccess, dialog, view)
            }
            .setCancelButton(activity.getString(R.string.cancel)) { dialog, view ->
                onAccountLoginCancelled(isHandled, onDismiss, dialog, view)
            }
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<MessageDialog>() {
                override fun onDismiss(dialog: MessageDialog) {
                    super.onDismiss(dialog)
                    // Only dismissals that did not come from a button, such as back or an outside
                    // tap, reach this branch.
                    if (!isHandled.element) {
                        lastScannedContent = null
                        onDismiss?.invoke()
                    }
                }
            })
            .show()
    }

    /**
     * Requires a logged-in user, reports the ticket along with the device and app identity, then
     * shows a confirmation sheet built from the client details the server returns.
     */
    private fun handleAnGuoAuthScan(
        activity: FragmentActivity,
        ticket: String,
        onAuthSuccess: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        if (activity.isFinishing || activity.isDestroyed) {
            onDismiss?.invoke()
            return
        }

        // When logged out, the login sheet is shown with a retry of this same ticket on success.
        // onDismiss fires immediately because this attempt is over.
        if (!AGV2UserUtils.isLogin()) {
            ToastUtils.show(R.string.ag_scan_please_login_first)
            AGBottomDialogUtils.showLogin(activity, {
                retryAnGuoAuthScan(activity, ticket, onAuthSuccess, onDismiss)
            })
            onDismiss?.invoke()
            return
        }

        // 上报扫码
        WaitDialog.show(activity.getString(R.string.loading_dialog_loading_text))

        // The device name is the manufacturer and model joined by a space, for example Acme and X1
        // give "Acme X1".
        val deviceName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
        val currentAppKey = PackageMappingUtils.getAppKey().trim()
        // Falls back to the app_name resource when AppUtils returns an empty name.
        var currentAppName = AppUtils.getAppName(activity)
        if (currentAppName.isEmpty()) {
            currentAppName = activity.getString(R.string.app_name)
        }

        activity.lifecycleScope.launch {
            try {
                val reportResp = repository.reportAppScanned(ticket, deviceName, currentAppKey, currentAppName)
                WaitDialog.dismiss()

                // The activity may have finished while the request was suspended, so it is checked
                // again before showing UI.
                if (activity.isFinishing || activity.isDestroyed) {
                    onDismiss?.invoke()
                    return@launch
                }

                // 200 或 20000 表示上报成功
                if (reportResp.code == 200 || reportResp.code == 20000) {
                    // Missing response data defaults the client type to web_cms and the IP and app
                    // name to empty strings.
                    val reportedClientType = reportResp.data?.clientType ?: "web_cms"
                    val reportedClientIp = reportResp.data?.clientIp ?: ""
                    val webAppName = reportResp.data?.appName?.trim() ?: ""

                    AGScanAuthBottomSheetDialog.show(
                        fragmentManager = activity.supportFragmentManager,
                        ticket = ticket,
                        clientType = reportedClientType,
                        clientIp = reportedClientIp,
                        targetAppName = webAppName,
                        onConfirmSuccess = {
                            ToastUtils.show(R.string.ag_scan_auth_success)
                            onAuthSuccess?.invoke()
                        },
                        onDismissAction = {
                            lastScannedContent = null
                            onDismiss?.invoke()
                        }
                    )
                } else {
                    lastScannedContent = null
                    // A server-supplied message is shown when present; otherwise the expired-code
                    // text is shown.
                    val errorMsg = reportResp.message ?: activity.getString(R.string.qrcode_expired_click_retry)
                    ToastUtils.showText(errorMsg)
                    onDismiss?.invoke()
                }
            } catch (e: Exception) {
                // Any exception from the request, including a network failure, ends here and
                // clears the debounce key.
                lastScannedContent = null
                WaitDialog.dismiss()
                ToastUtils.show(R.string.network_error_tip)
                onDismiss?.invoke()
            }
        }
    }

    /**
     * Thin delegate to AGQRCodeDecoder; success or failure is carried in the Result.
     */
    suspend fun decodeQRCodeFromBitmap(bitmap: Bitmap): Result<String> {
        return AGQRCodeDecoder.decodeFromBitmap(bitmap)
    }

    suspend fun decodeQRCodeFromUri(context: Context, uri: Uri): Result<String> {
        return AGQRCodeDecoder.decodeFromUri(context, uri)
    }

    /**
     * 从扫码内容中提取实际可用的 ticket 或 scene_id。
     */
    fun extractTicket(content: String): String {
        if (content.isEmpty()) return ""
        try {
            if (content.startsWith("http://") || content.startsWith("https://") || content.startsWith("anguo://")) {
                val uri = Uri.parse(content)
                val ticket = uri.getQueryParameter("ticket")
                if (!ticket.isNullOrEmpty()) return ticket
                val sceneId = uri.getQueryParameter("scene_id")
                if (!sceneId.isNullOrEmpty()) return sceneId
            }
            if (content.startsWith("agscan_") || content.startsWith("ws_")) {
                return content
            }
            if (content.contains("ticket=")) {
                // The capture stops at the first character that is not a letter, digit, underscore
                // or hyphen, so "x ticket=ab-c_1!z" yields ab-c_1.
                Regex("ticket=([a-zA-Z0-9_-]+)").find(content)?.let { return it.groupValues[1] }
            }
            if (content.contains("scene_id=")) {
                Regex("scene_id=([a-zA-Z0-9_-]+)").find(content)?.let { return it.groupValues[1] }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * 扫码结果分发处理
     *
     * @param activity 当前页面
     * @param rawContent 扫码原始文本
     * @param onAuthSuccess 授权成功回调
     * @param onDismiss 取消回调
     * @param onCustomResult 自定义结果处理回调。如果提供，扫码到非安果码时，将跳过VIP校验弹窗，直接触发自定义回调。
     * @return true 表示已处理，false 表示内容为空
     */
    fun handleScanResult(
        activity: FragmentActivity,
        rawContent: String,
        barcodeFormat: BarcodeFormat? = null,
        onAuthSuccess: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
        onCustomResult: ((String) -> Unit)? = null
    ): Boolean {
        // With the same content scanned at t=1000 and t=2400, the second scan is ignored because
        // 1400 is less than 1500, and it still returns true. At t=2600 it is handled. Ignored
        // repeats do not refresh lastScannedTime.
        val content = rawContent.trim()
        if (content.isEmpty()) return false

        val now = System.currentTimeMillis()
        if (content == lastScannedContent && (now - lastScannedTime) < 1500) {
            return true
        }
        lastScannedContent = content
        lastScannedTime = now

        val parsedResult = AGScanParser.parse(content, barcodeFormat)
        when (parsedResult.agScanType) {
            AGScanType.ACCOUNT_AUTH -> {
                handleAccountAuthScan(activity, content, onAuthSuccess, onDismiss)
            }

            AGScanType.CLOUD_TICKET -> {
                // Falls back to the whole scanned text when the parser found no ticket.
                val ticket = parsedResult.cloudTicket ?: content
                handleAnGuoAuthScan(activity, ticket, onAuthSuccess, onDismiss)
            }

            else -> {
                // If custom callback provided, directly use it instead of dispatching VIP feature sheet
                if (onCustomResult != null) {
                    // The custom path skips the VIP check, and it does not clear the debounce key.
                    onCustomResult.invoke(content)
                    return true
                }

                // 非授权类扫码结果均作为 VIP 功能处理
                val featureSubject = activity.getString(R.string.ag_scan_vip_feature_subject)
                // Cancelling the VIP prompt maps to onDismiss; passing it shows the parsed result
                // sheet.
                AGVipUtils.vipFunction(
                    activity,
                    100,
                    featureSubject,
                    UnLockFunctionMode.All,
                    onCancel = { invokeCallback(onDismiss) },
                    doSomeThing = {
                        showScanResultSheet(activity, parsedResult, onDismiss)
                    }
                )
            }
        }
        // Returns true for all non-empty input, including debounced repeats, and false only for
        // blank text.
        return true
    }

    /**
     * 扫码结果分发处理，仅带自定义结果回调
     */
    @JvmOverloads
    fun handleScanResult(
        activity: FragmentActivity,
        rawContent: String,
        barcodeFormat: BarcodeFormat? = null,
        onCustomResult: ((String) -> Unit)? = null
    ): Boolean {
        // Forwards to the full overload with no auth-success or dismiss callbacks.
        return handleScanResult(activity, rawContent, barcodeFormat, null, null, onCustomResult)
    }

    @Suppress("DEPRECATION")
    private fun saveBitmapToGalleryCompat(context: Context, bitmap: Bitmap): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, "WeChat_Login_${System.currentTimeMillis()}.png")
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/QRCode")
                }
                // A null insert result means no row was created, so the method reports failure.
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    ?: return false
                context.contentResolver.openOutputStream(uri)?.use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
                true
            } else {
                val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val qrDir = File(publicDir, "QRCode")
                if (!qrDir.exists()) {
                    qrDir.mkdirs()
                }
                val imageFile = File(qrDir, "WeChat_Login_${System.currentTimeMillis()}.png")

                FileOutputStream(imageFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
                // The media scan makes the directly written file visible in gallery apps on older
                // versions.
                @Suppress("DEPRECATION")
                android.media.MediaScannerConnection.scanFile(
                    context,
                    arrayOf(imageFile.absolutePath),
                    arrayOf("image/png"),
                    null
                )
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 保存二维码图片到相册，并尝试唤起微信窗口。
     */
    fun saveQRCodeAndOpenWeChat(context: Context, bitmap: Bitmap) {
        // The launch intent is null when that package is not installed or has no launcher entry.
        // FLAG_ACTIVITY_NEW_TASK is added because the context may not be an Activity.
        val saved = saveBitmapToGalleryCompat(context, bitmap)
        if (saved) {
            val wechatIntent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
            if (wechatIntent != null) {
                ToastUtils.show(R.string.qr_saved_opening_wechat)
                wechatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(wechatIntent)
            } else {
                ToastUtils.show(R.string.qr_saved_wechat_not_found)
            }
        } else {
            ToastUtils.show(R.string.save_failed)
        }
    }

    /**
     * 显示当前账号的身份二维码弹窗
     *
     * @param activity 当前页面
     */
    fun showAccountQRCode(activity: FragmentActivity) {
        // A logged-out user gets the login sheet, whose success callback calls this method again
        // through showAccountQRCodeAfterLogin, so the login check runs once more.
        if (!AGV2UserUtils.isLogin()) {
            ToastUtils.show(R.string.ag_scan_please_login_first)
            AGBottomDialogUtils.showLogin(activity, {
                showAccountQRCodeAfterLogin(activity)
            })
            return
        }

        AGAccountQRCodeDialog.show(activity.supportFragmentManager)
    }

    /**
     * 显示扫码登录二维码弹窗
     *
     * @param activity 触发扫码登录的页面
     * @param clientType 客户端类型，默认 "app"
     * @param onLoginSuccess 登录成功的回调
     */
    fun showLoginQRCode(
        activity: FragmentActivity,
        clientType: String = "app",
        onLoginSuccess: (() -> Unit)? = null
    ) {
        // Plain delegation; clientType defaults to "app" unless the caller passes another value.
        AGScanLoginDialog.show(
            fragmentManager = activity.supportFragmentManager,
            clientType = clientType,
            onLoginSuccess = onLoginSuccess
        )
    }

    /**
     * 统一启动扫码。
     *
     * @param activity 当前页面
     * @param promptText 扫码提示文案
     */
    fun startScan(activity: FragmentActivity, promptText: String? = null) {
        // Configures the ZXing IntentIntegrator to open AGScanActivity with a prompt, a beep and a
        // locked orientation. The scan result comes back to the activity through the
        // activity-result mechanism that initiateScan starts.
        val integrator = IntentIntegrator(activity)
        integrator.setCaptureActivity(com.norbelia.total.activity.AGScanActivity::class.java)
        val prompt = promptText ?: activity.getString(R.string.ag_scan_camera_prompt)
        integrator.setPrompt(prompt)
        integrator.setBeepEnabled(true)
        integrator.setOrientationLocked(true)
        integrator.initiateScan()
    }


}
