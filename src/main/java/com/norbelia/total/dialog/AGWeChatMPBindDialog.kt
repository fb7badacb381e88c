/*
 * A bottom sheet dialog shows a QR code for binding the user to a WeChat official account and
 * closes itself once the server reports the binding. Its composable content fetches the QR data
 * once per retryKey value and renders it to a bitmap. It then shows a spinner, the image, or a
 * tappable retry area. While it is shown, a two-second polling loop and a check on every ON_RESUME
 * both ask for the bind status. The shared isBoundSuccess flag lets the first positive answer show
 * a toast, refresh user info with the stored callback, and dismiss the dialog.
 */
package com.norbelia.total.dialog

import android.graphics.Bitmap
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.norbelia.total.R
import com.norbelia.total.bottomsheet.base.AGComposeBottomRightCloseSheetDialog
import com.norbelia.total.interfacee.net.AGWeChatMPQRCodeData
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.ui.COLOR_579647
import com.norbelia.total.ui.COLOR_WHITE
import com.norbelia.total.utils.AGScanUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.QRCodeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ToastUtils

/**
 * 微信公众号绑定Dialog
 */
class AGWeChatMPBindDialog : AGComposeBottomRightCloseSheetDialog() {

    /**
     * Null means no callback. It is never called directly on success; it is only passed inside the
     * lambda given to JustOneNet.initUserInfo, so it runs whenever that call invokes the lambda.
     */
    private var onBindSuccessCallback: (() -> Unit)? = null

    /**
     * Replaces any earlier listener. The success paths read the field at the moment binding is
     * detected, so a listener set after that point is never used.
     */
    fun setOnBindSuccessListener(listener: () -> Unit) {
        this.onBindSuccessCallback = listener
    }

    companion object {
        /**
         * Creates the dialog, attaches the listener only when one is given, and shows it under a
         * fixed fragment tag. The instance is returned so the caller can keep or dismiss it;
         * passing null leaves onBindSuccessCallback unset.
         */
        fun show(
            activity: FragmentActivity,
            onBindSuccess: (() -> Unit)? = null,
        ): AGWeChatMPBindDialog {
            val dialog = AGWeChatMPBindDialog()
            // With a null onBindSuccess nothing is set, so a later successful bind only toasts,
            // refreshes and dismisses.
            onBindSuccess?.let { dialog.setOnBindSuccessListener(it) }
            dialog.show(activity.supportFragmentManager, "AGWeChatMPBindDialog")
            return dialog
        }
    }

    /**
     * The getter builds a new lambda on each access; all UI state lives in the remember calls
     * inside it, so it survives recomposition but not removal of the content.
     */
    override val bottomContent: @Composable ColumnScope.() -> Unit
        get() = {
            val context = LocalContext.current
            val lifecycleOwner = LocalLifecycleOwner.current
            val coroutineScope = rememberCoroutineScope()

            // 状态
            var qrCodeData by remember { mutableStateOf<AGWeChatMPQRCodeData?>(null) }
            var qrCodeBitmap by remember { mutableStateOf<Bitmap?>(null) }
            var isLoading by remember { mutableStateOf(true) }
            var isBoundSuccess by remember { mutableStateOf(false) }
            var retryKey by remember { mutableStateOf(0) }

            // 加载二维码数据
            LaunchedEffect(retryKey) {
                // Runs on first composition and again each time retryKey changes; LaunchedEffect
                // cancels the previous run first. Setting loading here makes the Crossfade switch
                // back to the spinner during a retry.
                isLoading = true
                // Any exception from the request or bitmap generation is printed and swallowed.
                // qrCodeBitmap keeps its old value, so after a first failed load it stays null and
                // the retry area appears.
                try {
                    val response = withContext(Dispatchers.IO) {
                        BaseApi.getV2UserAPi().getWeChatMPBindQRCode()
                    }
                    // An unsuccessful response or null data stores nothing, which leaves the
                    // previous data and bitmap in place.
                    if (response.isSuccess && response.data != null) {
                        qrCodeData = response.data
                        // 根据 qr_url 生成二维码图片
                        val qrContent = response.data!!.qr_url.ifEmpty {
                            response.data!!.show_url
                        }
                        // When both URLs are empty no bitmap is made; on a first load that means
                        // the retry area, while on a retry any earlier image stays visible.
                        if (qrContent.isNotEmpty()) {
                            // The bitmap is requested at 240 by 240 pixels; the Image below scales
                            // it into its 210 dp slot.
                            val bitmap =
                                QRCodeUtils.generateQRCodeAsync(qrContent, 240, 240)
                            qrCodeBitmap = bitmap
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs after success, failure or an empty URL alike, so the spinner never
                    // stays on once the request finishes.
                    isLoading = false
                }
            }

            // 监听生命周期，检测用户是否已绑定
            DisposableEffect(lifecycleOwner) {
                var isCheckingStatus = false
                // The loop runs in the composition's scope, so it also stops when this content
                // leaves composition. Each pass waits two seconds before checking, so a bind is
                // seen about two seconds plus request time after it happens.
                val checkJob = coroutineScope.launch {
                    while (isActive && !isBoundSuccess) {
                        delay(2000L)
                        if (!isCheckingStatus) {
                            isCheckingStatus = true
                            try {
                                val statusResponse = withContext(Dispatchers.IO) {
                                    BaseApi.getV2UserAPi().getWeChatMPBindStatus()
                                }
                                // Re-checking isBoundSuccess after the request keeps the toast,
                                // refresh and dismiss from running twice when the resume check has
                                // already succeeded during this request.
                                if (statusResponse.isSuccess && statusResponse.data?.is_bound == true && !isBoundSuccess) {
                                    isBoundSuccess = true
                                    // Toast, user-info refresh and dismissal all run on the main
                                    // thread; dismissAllowingStateLoss avoids failing if state was
                                    // already saved.
                                    withContext(Dispatchers.Main) {
                                        ToastUtils.show(R.string.wechat_mp_bind_success_toast)
                                        JustOneNet.initUserInfo {
                                            onBindSuccessCallback?.invoke()
                                        }
                                        dismissAllowingStateLoss()
                                    }
                                    // Leaves the loop at once instead of waiting for the next
                                    // isBoundSuccess test after another two-second delay.
                                    break
                                }
                            } catch (e: Exception) {
                                // 静默忽略检查异常
                            } finally {
                                // Cleared in finally, so a failed or ignored check never blocks
                                // the next tick; failures are otherwise silent and polling simply
                                // continues.
                                isCheckingStatus = false
                            }
                        }
                    }
                }

                // On each resume, for example when returning from WeChat, this checks at once
                // instead of waiting for the next polling tick. It uses the same isBoundSuccess
                // guard as the loop, so only the first positive answer acts.
                val lifecycleObserver = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME && !isBoundSuccess) {
                        coroutineScope.launch {
                            try {
                                val statusResponse = withContext(Dispatchers.IO) {
                                    BaseApi.getV2UserAPi().getWeChatMPBindStatus()
                                }
                                if (statusResponse.isSuccess && statusResponse.data?.is_bound == true && !isBoundSuccess) {
                                    isBoundSuccess = true
                                    ToastUtils.show(R.string.wechat_mp_bind_success_toast)
                                    JustOneNet.initUserInfo {
                                        onBindSuccessCallback?.invoke()
                                    }
                                    dismissAllowingStateLoss()
                                }
                            } catch (e: Exception) {
                                // 静默忽略
                            }
                        }
                    }
                }
                // Adding an observer replays events up to the current lifecycle state, so if the
                // owner is already resumed an immediate ON_RESUME check also runs here.
                lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
                // Cancels the polling loop and unregisters the observer so no new checks start
                // after the content is gone.
                onDispose {
                    checkJob.cancel()
                    lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 标题
                Text(
                    text = stringResource(R.string.wechat_mp_bind_title),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(6.dp))
                // 说明 - 动态拼入公众号名称和脱敏手机号
                val mpAccountName = qrCodeData?.mp_account_name ?: "示例公众号"
                // The phone comes from the QR data first, then from the stored login params, and
                // is empty when neither has one.
                val rawPhone = qrCodeData?.phone_number
                    ?: AGV2UserUtils.getLoginParams()?.phone_number
                    ?: ""
                // Masking keeps the first three and last four characters around four asterisks, so
                // "12345678901" becomes "123****8901". At exactly seven characters, "1234567"
                // becomes "123****4567", so every digit still shows. Shorter strings, including
                // empty, are shown unchanged.
                val desensitizedPhone = if (rawPhone.length >= 7) {
                    rawPhone.substring(0, 3) + "****" + rawPhone.substring(rawPhone.length - 4)
                } else {
                    rawPhone
                }
                Text(
                    text = stringResource(
                        R.string.wechat_mp_bind_dialog_tip,
                        mpAccountName,
                        desensitizedPhone
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp,
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
                // Fixed gap between the tip text and the 240 dp QR card below it.
                Spacer(Modifier.height(16.dp))
                // 二维码区域
                Card(
                    modifier = Modifier.size(240.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(
                            alpha = 0.5f
                        )
                    )
                ) {
                    // The fixed 240 dp height matches the card, so the spinner, image and retry
                    // content are centred in the same square.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(240.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Crossfade depends only on isLoading; once loading ends, the branch below
                        // chooses between the image and the retry area by whether a bitmap exists.
                        Crossfade(
                            targetState = isLoading,
                            label = "qr_loading"
                        ) { loading ->
                            if (loading) {
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(36.dp),
                                        color = COLOR_579647
                                    )
                                    Spacer(Modifier.height(10.dp))
                                    Text(
                                        text = stringResource(R.string.loading_dialog_loading_text),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = 12.sp
                                    )
                                }
                            } else {
                                // Copied to a local so the delegated state value can be smart-cast
                                // to non-null for the Image call.
                                val bitmap = qrCodeBitmap
                                if (bitmap != null) {
                                    // Clipping before the white background and inner padding gives
                                    // the code a white margin with rounded corners inside the
                                    // tinted card.
                                    Image(
                                        bitmap = bitmap.asImageBitmap(),
                                        contentDescription = "WeChat MP Bind QRCode",
                                        modifier = Modifier
                                            .size(210.dp)
                                            .clip(RoundedCornerShape(10.dp))
                                            .background(Color.White)
                                            .padding(8.dp)
                                    )
                                } else {
                                    // 加载失败，显示重试
                                    Column(
                                        modifier = Modifier.clickable { retryKey++ },
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // The whole column around this icon and text is the tap
                                        // target. Incrementing retryKey restarts the loading
                                        // effect above, which shows the spinner and fetches again.
                                        Icon(
                                            imageVector = Icons.Default.Refresh,
                                            contentDescription = "Retry",
                                            modifier = Modifier.size(36.dp),
                                            tint = MaterialTheme.colorScheme.primary
                                        )
                                        Spacer(Modifier.height(8.dp))
                                        Text(
                                            text = stringResource(R.string.loading_layout_error_text),
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            fontSize = 12.sp,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Separates the QR card from the action button row.
                Spacer(Modifier.height(20.dp))
                // 操作按钮行：保存二维码到相册 + 打开微信扫码
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // 左侧：保存二维码到相册
                    OutlinedButton(
                        onClick = {
                            if (qrCodeBitmap != null) {
                                // With a bitmap, both buttons take this same save-and-open path;
                                // the buttons differ only when no bitmap exists yet.
                                AGScanUtils.saveQRCodeAndOpenWeChat(context, qrCodeBitmap!!)
                            } else {
                                // Without a bitmap this button only shows the loading text as a
                                // toast, because there is nothing to save.
                                ToastUtils.show(R.string.loading_dialog_loading_text)
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(46.dp),
                        shape = RoundedCornerShape(24.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = MaterialTheme.colorScheme.onSurface
                        )
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = stringResource(R.string.wechat_mp_save_qrcode_to_album),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Normal
                            )
                        }
                    }
                    // 右侧：打开微信扫码
                    Button(
                        onClick = {
                            if (qrCodeBitmap != null) {
                                // Same action as the left button whenever a bitmap exists.
                                AGScanUtils.saveQRCodeAndOpenWeChat(context, qrCodeBitmap!!)
                            } else {
                                // Without a bitmap, this button only tries to launch WeChat by its
                                // package name, without saving anything.
                                val pm = context.packageManager
                                val requestIntent = pm.getLaunchIntentForPackage("com.tencent.mm")
                                // getLaunchIntentForPackage returns null when no launchable
                                // activity is found for the package, for example when it is not
                                // installed, so the launch is guarded.
                                if (requestIntent != null) {
                                    context.startActivity(requestIntent)
                                } else {
                                    // Shown only when WeChat cannot be launched and there is no
                                    // bitmap to save.
                                    ToastUtils.show(R.string.no_market)
                                }
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(46.dp),
                        shape = RoundedCornerShape(24.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = COLOR_579647,
                            contentColor = COLOR_WHITE
                        )
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = stringResource(R.string.wechat_mp_open_wechat_scan),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }

                // Bottom spacing that keeps the buttons off the sheet's lower edge.
                Spacer(Modifier.height(12.dp))
            }
        }
}
