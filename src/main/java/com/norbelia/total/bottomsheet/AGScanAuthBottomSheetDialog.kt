/*
 * Shows a bottom sheet asking the logged-in phone user to approve or reject a scanned login
 * ticket, then reports the outcome to the repository and to the caller. The companion show()
 * checks the fragment manager and builds the sheet. bottomContent reads the login params and draws
 * the source line and the user card. It sends confirmAppScan or cancelAppScan for the ticket. The
 * confirm path sets isConfirmed before dismissing, and onDismiss reads that flag. So
 * onDismissAction fires on closes that happen without a successful confirm, and never together
 * with onConfirmSuccess.
 */
package com.norbelia.total.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.norbelia.total.R
import com.norbelia.total.bottomsheet.base.AGComposeBottomRightCloseSheetDialog
import com.norbelia.total.compose.weight.NetworkImage
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.ui.COLOR_579647
import com.norbelia.total.ui.COLOR_WHITE
import com.norbelia.total.utils.AGV2UserUtils
import unnamed.ToastUtils
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import kotlinx.coroutines.launch

/**
 * 轻量扫码授权 BottomSheet
 *
 * 功能：
 * 1. 显示待授权的 Web 端/App 端信息
 * 2. 显示扫码授权获取到的 IP 与目标标识
 * 3. 显示手机端已登录的用户信息
 * 4. 提供扫码确认（Confirm）与取消（Cancel）操作
 *
 * @param ticket 授权票据
 * @param clientType 客户端类型
 * @param clientIp 客户端 IP（扫码时获取）
 * @param targetAppName 目标 App 名称
 * @param onConfirmSuccess 确认授权成功后的回调
 * @param onDismissAction 未确认授权而关闭弹窗时的回调
 */
class AGScanAuthBottomSheetDialog(
    private val ticket: String = "",
    private val clientType: String = "web_cms",
    private val clientIp: String = "",
    private val targetAppName: String = "",
    private val onConfirmSuccess: (() -> Unit)? = null,
    private val onDismissAction: (() -> Unit)? = null,
) : AGComposeBottomRightCloseSheetDialog() {

    /**
     * Compose body handed to the base sheet. It is a getter, so each read builds a new lambda, and
     * its state lives in the composition through remember. userInfo, avatar and phone are
     * remembered without keys, so a login change while the sheet is open is not picked up.
     * isSubmitting starts at false again if this content leaves and re-enters composition.
     */
    override val bottomContent: @Composable ColumnScope.() -> Unit
        get() = {
            val scope = rememberCoroutineScope()
            var isSubmitting by remember { mutableStateOf(false) }

            val userInfo = remember { AGV2UserUtils.getLoginParams() }
            val defaultNickname = stringResource(R.string.ag_user)
            val nickname = remember(defaultNickname) { userInfo?.nickname?.takeIf { it.isNotEmpty() } ?: defaultNickname }
            val avatar = remember { userInfo?.avatar ?: "" }
            // 手机号中间四位打码
            val phone = remember {
                // Masks the middle of the number. For "12345678901" (11 chars) it keeps
                // substring(0, 3) "123" and the last four "8901", giving "123****8901". Missing
                // login params give "", which later hides the phone row.
                val p = userInfo?.phone_number ?: ""
                // With 7 or more chars, the first three and the last four never overlap, so both
                // substrings are valid. "1234567" becomes "123****4567".
                if (p.length >= 7) {
                    "${p.substring(0, 3)}****${p.substring(p.length - 4)}"
                } else {
                    // Numbers shorter than 7 chars are shown unmasked, because masking would leave
                    // nothing readable.
                    p
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 设备图标与提示
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .background(COLOR_579647.copy(alpha = 0.12f), RoundedCornerShape(20.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // Decorative only; the null contentDescription keeps it out of accessibility
                    // reading.
                    Icon(
                        imageVector = Icons.Default.Computer,
                        contentDescription = null,
                        modifier = Modifier.size(34.dp),
                        tint = COLOR_579647
                    )
                }
                Spacer(modifier = Modifier.height(14.dp))

                Text(
                    text = stringResource(R.string.ag_scan_auth_title),
                    color = MaterialTheme.colors.onSurface,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(6.dp))

                // 授权来源说明
                val sourceText = if (targetAppName.isNotEmpty()) {
                    // A non-empty targetAppName picks the formatted target-app text. Otherwise the
                    // generic web-client text is used. clientType plays no part in this choice.
                    stringResource(R.string.ag_scan_auth_target_app, targetAppName)
                } else {
                    stringResource(R.string.ag_scan_auth_client_web)
                }
                // The IP is appended only when present. sourceText "X" with clientIp "abc" shows
                // "X (abc)", and an empty clientIp leaves just "X".
                val displaySource = if (clientIp.isNotEmpty()) "$sourceText ($clientIp)" else sourceText
                Text(
                    text = displaySource,
                    color = Color.Gray,
                    fontSize = 14.sp
                )

                Spacer(modifier = Modifier.height(20.dp))

                // 用户信息卡片
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.onSurface.copy(alpha = 0.05f), RoundedCornerShape(16.dp))
                        .padding(14.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // 头像占位
                        if (avatar.isNotEmpty()) {
                            // The avatar URL is drawn only when non-empty. Both branches use the
                            // same 44dp circle, so the row height and the text offset match either
                            // way.
                            NetworkImage(
                                imageUrl = avatar,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(44.dp)
                                    .clip(CircleShape)
                            )
                        } else {
                            // Fallback shown when the login params have no avatar or the avatar is
                            // empty: a tinted circle with a person icon.
                            Box(
                                modifier = Modifier
                                    .size(44.dp)
                                    .clip(CircleShape)
                                    .background(COLOR_579647.copy(alpha = 0.2f)),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Person,
                                    contentDescription = null,
                                    modifier = Modifier.size(26.dp),
                                    tint = COLOR_579647
                                )
                            }
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The nickname falls back to the ag_user string when the login params
                            // are null or the nickname is empty. It is remembered on
                            // defaultNickname, so a changed string resource recomputes it.
                            Text(
                                text = nickname,
                                color = MaterialTheme.colors.onSurface,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // The phone text and its 2dp gap are added together, so an empty phone
                            // leaves the nickname alone with no stray spacing.
                            if (phone.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(2.dp))
                                Text(
                                    text = phone,
                                    color = Color.Gray,
                                    fontSize = 13.sp
                                )
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // 提示文字
                Text(
                    text = stringResource(R.string.ag_scan_auth_notice),
                    color = Color.Gray,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Start,
                    lineHeight = 18.sp
                )

                Spacer(modifier = Modifier.height(24.dp))

                // 确认授权按钮
                Button(
                    onClick = {
                        if (isSubmitting) return@Button
                        isSubmitting = true
                        scope.launch {
                            // isSubmitting is set before launch, so a second tap returns early
                            // instead of sending the ticket twice. It is reset only on the failure
                            // paths. After success the spinner stays until the sheet closes.
                            try {
                                val response = repository.confirmAppScan(ticket)
                                // Only these two codes count as success; any other code is treated
                                // as a rejection and shown to the user.
                                if (response.code == 200 || response.code == 20000) {
                                    // Set before dismiss() so that onDismiss sees the flag and
                                    // skips onDismissAction. If it were set later, both callbacks
                                    // could fire for one approval.
                                    isConfirmed = true
                                    TipDialog.show(
                                        getString(R.string.ag_scan_auth_success),
                                        WaitDialog.TYPE.SUCCESS
                                    )
                                    // The caller's success callback runs while the sheet is still
                                    // showing, before it is dismissed.
                                    onConfirmSuccess?.invoke()
                                    dismiss()
                                } else {
                                    // Prefers the server's message and uses the generic failure
                                    // string only when the message is null.
                                    ToastUtils.showText(response.message ?: getString(R.string.ag_scan_auth_failed))
                                    // Clearing the flag brings back the label and lets the user
                                    // retry with the same ticket.
                                    isSubmitting = false
                                }
                            } catch (e: Exception) {
                                // Any exception from the request gets the generic failure toast.
                                // The ticket stays unconfirmed and the sheet stays open.
                                ToastUtils.showRes(R.string.ag_scan_auth_failed)
                                isSubmitting = false
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = COLOR_579647,
                        contentColor = COLOR_WHITE
                    ),
                    shape = RoundedCornerShape(12.dp),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 0.dp
                    )
                ) {
                    // The spinner replaces the label while the request runs. The button itself
                    // stays enabled, and repeat taps are stopped by the guard in onClick.
                    if (isSubmitting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = COLOR_WHITE,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.ag_scan_auth_confirm),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))

                // 取消授权按钮
                Button(
                    onClick = {
                        requireActivity().lifecycleScope.launch {
                            try {
                                // The cancel request is launched and dismiss() runs without
                                // waiting for it: it runs in the activity's scope, which the
                                // sheet's closing does not cancel. Its failure is swallowed.
                                // isConfirmed stays false, so onDismissAction fires from onDismiss.
                                repository.cancelAppScan(ticket)
                            } catch (e: Exception) {
                                // 忽略取消失败
                            }
                        }
                        dismiss()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.LightGray.copy(alpha = 0.3f),
                        contentColor = MaterialTheme.colors.onSurface
                    ),
                    shape = RoundedCornerShape(12.dp),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 0.dp
                    )
                ) {
                    Text(
                        text = stringResource(R.string.ag_scan_auth_cancel),
                        fontSize = 16.sp
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))
            }
        }

    /**
     * Written only by the confirm path and read only by onDismiss. It is not saved to the bundle,
     * which fits with onCreate closing any restored sheet.
     */
    private var isConfirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), the sheet has lost its ticket and
        // callbacks, so it closes instead of sending an empty ticket.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Runs whenever the dialog is dismissed, whether by the cancel button, a confirm or another
     * close. A restored instance has null callbacks, so nothing fires for it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isConfirmed) {
            onDismissAction?.invoke()
        }
    }

    /**
     * Declared after bottomContent but only used inside click handlers, which run after
     * construction, so property order does not matter. Each sheet gets its own repository.
     */
    private val repository = AGBottomRepository()

    companion object {
        // Returns the shown dialog, or null after already invoking onDismissAction. So a caller
        // always gets exactly one sign that the sheet did not open, or the sheet's own later
        // callbacks.
        fun show(
            fragmentManager: FragmentManager,
            ticket: String,
            clientType: String = "web_cms",
            clientIp: String = "",
            targetAppName: String = "",
            onConfirmSuccess: (() -> Unit)? = null,
            onDismissAction: (() -> Unit)? = null
        ): AGScanAuthBottomSheetDialog? {
            // Committing a show transaction after state is saved, or on a destroyed manager,
            // throws. So the request is reported as dismissed instead of being attempted.
            if (fragmentManager.isDestroyed || fragmentManager.isStateSaved) {
                onDismissAction?.invoke()
                return null
            }
            val dialog = AGScanAuthBottomSheetDialog(
                ticket = ticket,
                clientType = clientType,
                clientIp = clientIp,
                targetAppName = targetAppName,
                onConfirmSuccess = onConfirmSuccess,
                onDismissAction = onDismissAction
            )
            // Any failure inside show() is swallowed and reported the same way as the guard above,
            // through onDismissAction and a null return.
            return try {
                // A fixed tag lets callers find the sheet through findFragmentByTag. Nothing here
                // stops a second call from adding another instance.
                dialog.show(fragmentManager, "AGScanAuthBottomSheetDialog")
                dialog
            } catch (_: Exception) {
                onDismissAction?.invoke()
                null
            }
        }
    }
}
