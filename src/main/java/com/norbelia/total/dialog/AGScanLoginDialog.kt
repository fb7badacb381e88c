/*
 * Shows a bottom sheet that logs the user in by scanning a QR code. The composable body asks the
 * repository to create a scan session, draws the returned URL as a QR code, then polls the session
 * every 1.5 seconds until it is authorized, canceled or expired. Local Compose state decides which
 * tile the QR box shows. A retry counter keys the effect, so tapping the expired tile restarts the
 * whole flow from a clean state. On authorization the token and user are stored and broadcast, the
 * caller's callback runs and the sheet dismisses itself.
 */
package com.norbelia.total.dialog

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import com.norbelia.total.R
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.bottomsheet.base.AGComposeBottomRightCloseSheetDialog
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.ui.COLOR_333333
import com.norbelia.total.ui.COLOR_579647
import com.norbelia.total.ui.COLOR_WHITE
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AppUtils
import com.norbelia.total.utils.PackageMappingUtils
import com.norbelia.total.utils.QRCodeUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.greenrobot.eventbus.EventBus

/**
 * Bottom sheet whose body is built by composeBottomContent; clientType is passed unchanged to the
 * session-create call, and onLoginSuccess runs once, only after an "authorized" poll result.
 */
class AGScanLoginDialog(
    private val onLoginSuccess: (() -> Unit)? = null,
    private val clientType: String = "app"
) : AGComposeBottomRightCloseSheetDialog() {
    /**
     * One repository per dialog instance, used for both the create call and every poll call.
     */
    private val repository = AGBottomRepository()
    /**
     * Mirrors the latest created ticket outside Compose state so it can still be read from the
     * dispose handler after the composable's own state is gone.
     */
    private var activeTicket: String? = null

    /**
     * The base sheet calls this lambda to fill its column, so all login UI and polling live inside
     * composeBottomContent.
     */
    override val bottomContent: @Composable (ColumnScope.() -> Unit)
        get() = { composeBottomContent() }

    @Composable
    private fun ColumnScope.composeBottomContent() {
        val context = LocalContext.current
        val appDescription = stringResource(R.string.ag_app_default_name)
        // Keyed on the resource string so the name is recomputed only if that string changes; an
        // empty app name falls back to the default-name resource.
        val currentAppName = remember(appDescription) {
            AppUtils.getAppName(context).takeIf { it.isNotEmpty() } ?: appDescription
        }
        // Read once per composition lifetime; later changes to PackageMappingUtils.appKey are not
        // picked up until the sheet is recreated.
        val currentAppKey = remember { PackageMappingUtils.appKey }

        // These state holders drive the UI: the QR box reads qrLoading, isExpired and qrBitmap,
        // the status line reads isScanned, and the polling loop reads ticket.
        var qrBitmap by remember { mutableStateOf<Bitmap?>(null) }
        var ticket by remember { mutableStateOf<String?>(null) }
        var qrLoading by remember { mutableStateOf(true) }
        var isScanned by remember { mutableStateOf(false) }
        var isExpired by remember { mutableStateOf(false) }
        // Only the expired tile changes this; each increment is a new LaunchedEffect key, so
        // Compose cancels the running poll coroutine and starts a fresh session.
        var retryCount by remember { mutableStateOf(0) }

        // 主逻辑：支持手动重试 (retryCount 变化时重新执行)
        LaunchedEffect(retryCount) {
            // Reset everything first so a retry starts in the loading tile rather than flashing
            // the old QR code or expired state.
            qrLoading = true
            isScanned = false
            isExpired = false
            qrBitmap = null
            ticket = null

            try {
                val createResponse = repository.createAppScanSession(
                    clientType = clientType,
                    appKey = currentAppKey,
                    appName = currentAppName
                )
                // Both 200 and 20000 are accepted as success here and again for each poll; any
                // other code goes straight to the expired tile.
                if (createResponse.code == 200 || createResponse.code == 20000) {
                    val createData = createResponse.data
                    // A missing payload or an empty ticket is treated like a failed create call,
                    // because polling needs a non-empty ticket.
                    if (createData != null && createData.ticket.isNotEmpty()) {
                        ticket = createData.ticket
                        activeTicket = createData.ticket
                        // The bitmap is 220 by 220 pixels; it is shown at 210 dp, which is the 230
                        // dp box minus 10 dp padding on each side.
                        qrBitmap = QRCodeUtils.generateQRCodeAsync(
                            content = createData.qrUrl,
                            width = 220,
                            height = 220
                        )
                        qrLoading = false

                        // Stops here if the effect was cancelled while the QR code was being
                        // generated, for example by a retry or by closing the sheet.
                        if (!isActive || ticket == null) return@LaunchedEffect

                        // First poll waits 1.5 seconds after the code appears, and each later poll
                        // waits another 1.5 seconds, so the server sees at most one check every
                        // 1.5 seconds plus request time.
                        delay(1500)
                        // The loop ends in four ways: a break on canceled, expired or authorized;
                        // coroutine cancellation; the ticket being cleared; or an exception, which
                        // the catch below turns into the expired state.
                        while (isActive && ticket != null) {
                            val checkResponse =
                                repository.checkAppScanSession(ticket = createData.ticket)
                            // A poll with a non-success code or no data is ignored and polling
                            // simply continues after the next delay.
                            if (checkResponse.code == 200 || checkResponse.code == 20000) {
                                val checkData = checkResponse.data
                                if (checkData != null) {
                                    // "scanned" only flips the status text and keeps polling; any
                                    // status not listed here is ignored.
                                    when (checkData.status) {
                                        "scanned" -> isScanned = true

                                        "canceled" -> {
                                            // Canceled and expired lead to the same result: stop
                                            // polling and show the tap-to-retry tile.
                                            isExpired = true
                                            break
                                        }

                                        "expired" -> {
                                            isExpired = true
                                            break
                                        }

                                        "authorized" -> {
                                            // Token and user are each stored only if present; even
                                            // when both are null the callback still runs and the
                                            // sheet still closes.
                                            checkData.token?.let { token ->
                                                TokenManager.setToken(token)
                                            }
                                            // The user is saved first, then posted on the default
                                            // EventBus, then passed to AGLoginManager, so
                                            // listeners of either can already read the saved
                                            // login.
                                            checkData.user?.let { user ->
                                                AGV2UserUtils.saveLoginParams(user)
                                                EventBus.getDefault().post(user)
                                                AGLoginManager.notifyLoginSuccess(user)
                                            }
                                            // Runs before dismiss so the caller is told about the
                                            // login while the sheet still exists.
                                            onLoginSuccess?.invoke()
                                            dismiss()
                                            break
                                        }
                                    }
                                }
                            }
                            // Checked again after each poll so a cancellation during the network
                            // call does not lead to one more delay and request.
                            if (!isActive || ticket == null) return@LaunchedEffect
                            delay(1500)
                        }
                    } else {
                        // Example: a success code with data whose ticket is "" lands here, showing
                        // the expired tile with the loader hidden.
                        isExpired = true
                        qrLoading = false
                    }
                } else {
                    isExpired = true
                    qrLoading = false
                }
            } catch (_: Exception) {
                // Any exception from create, QR generation or polling ends the flow in the expired
                // tile, from which the user can tap to retry.
                isExpired = true
                qrLoading = false
            }
        }

        DisposableEffect(Unit) {
            onDispose {
                // 关闭时仅读取当前票据，未作其他处理
                val pendingTicket = activeTicket
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 440.dp)
                .padding(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.ag_scan_login_title),
                color = MaterialTheme.colors.onSurface,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = stringResource(id = R.string.scan_login_unified_tip),
                color = Color.Gray,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(20.dp))

            // 二维码主体容器，增加状态平滑切换动画
            Box(
                modifier = Modifier
                    .size(230.dp)
                    .background(COLOR_WHITE, RoundedCornerShape(18.dp))
                    .padding(10.dp),
                contentAlignment = Alignment.Center
            ) {
                // Loading wins over everything, then a missing bitmap counts as expired. Example:
                // qrLoading false, isExpired false and qrBitmap null gives "expired", so the user
                // always has a retry target.
                val state = when {
                    qrLoading -> "loading"
                    isExpired || qrBitmap == null -> "expired"
                    else -> "content"
                }
                // Crossfade keys on the string, so changing state fades between the three tiles
                // instead of swapping them at once.
                Crossfade(targetState = state) { targetState ->
                    when (targetState) {
                        "loading" -> {
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(36.dp),
                                    color = COLOR_579647,
                                    strokeWidth = 3.dp
                                )
                                Spacer(modifier = Modifier.height(10.dp))
                                Text(
                                    text = stringResource(id = R.string.loading_qrcode),
                                    color = COLOR_333333,
                                    fontSize = 12.sp
                                )
                            }
                        }

                        "expired" -> {
                            // The whole tile is clickable; incrementing retryCount is the only way
                            // to restart the session from the UI.
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clickable { retryCount++ }
                                    .padding(16.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Refresh,
                                    contentDescription = null,
                                    modifier = Modifier.size(40.dp),
                                    tint = Color.Gray
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                                Text(
                                    text = stringResource(id = R.string.qrcode_expired_click_retry),
                                    color = COLOR_333333,
                                    fontSize = 13.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }

                        "content" -> {
                            // The null check is repeated because the Crossfade content can still
                            // be drawn for "content" while state changes underneath it.
                            qrBitmap?.let { bitmap ->
                                Image(
                                    bitmap = bitmap.asImageBitmap(),
                                    contentDescription = stringResource(id = R.string.ag_scan_login_title),
                                    modifier = Modifier.size(210.dp)
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // 状态提示文案，使用平滑动画过渡
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                contentAlignment = Alignment.Center
            ) {
                // Switches the status line between its not-scanned and scanned forms; isScanned is
                // only reset to false when a retry starts.
                AnimatedContent(
                    targetState = isScanned,
                    label = "ScanStatusAnim"
                ) { scanned ->
                    scanLoginStatusContent(scanned)
                }
            }

            // The cancel button below only calls dismiss; once the composition is disposed the
            // LaunchedEffect coroutine is cancelled, so polling stops with it.
            Spacer(modifier = Modifier.height(16.dp))

            // 标准底按钮
            Button(
                onClick = { dismiss() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp
                ),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.LightGray.copy(alpha = 0.3f),
                    contentColor = MaterialTheme.colors.onSurface
                ),
                content = scanLoginCancelText
            )

            Spacer(modifier = Modifier.height(16.dp))
        }
    }

    companion object {
        /**
         * The parameters are clientType then onLoginSuccess, the reverse of the constructor's
         * order, so they are swapped when building the dialog.
         */
        fun show(
            fragmentManager: FragmentManager,
            clientType: String = "app",
            onLoginSuccess: (() -> Unit)? = null
        ) {
            // Shown under a fixed fragment tag, so every instance uses the same tag in the given
            // FragmentManager.
            AGScanLoginDialog(onLoginSuccess, clientType).show(fragmentManager, "AGScanLoginDialog")
        }
    }
}
