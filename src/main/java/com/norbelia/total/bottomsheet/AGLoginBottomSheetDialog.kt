/*
 * Builds the main login and register sheet. A remembered mode decides which fields show and which
 * view-model call the main button makes: password login, SMS login, registration, or the WeChat QR
 * pane. For password login, an "@" in the account switches between e-mail and phone handling.
 * Successful logins dismiss the sheet and pass through AGLoginUtils.promptSetPasswordIfNeeded
 * before onLoginSuccess runs. Registration instead switches back to password mode. A
 * LaunchedEffect keyed on mode carries the side effects: it reads an invite code from the
 * clipboard and sends forgot-password to its own activity.
 */
package com.norbelia.total.bottomsheet

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import com.norbelia.total.R
import com.norbelia.total.activity.ForgotPasswordActivity
import com.norbelia.total.bottomsheet.WechatLoginFlow.runWechatLogin
import com.norbelia.total.bottomsheet.base.AGComposeBottomSheetDialog
import com.norbelia.total.utils.AGLoginUtils
import com.norbelia.total.viewmodel.AGLoginEmailViewModel
import com.norbelia.total.viewmodel.AGLoginViewModel
import com.norbelia.total.viewmodel.AGThirtyViewModel
import unnamed.PrivacyPolicyCheckbox
import unnamed.ToastUtils

/** Login / register sheet: password, SMS code, register, and WeChat QR (also used to bind WeChat only). */
class AGLoginBottomSheetDialog(
    private val onLoginSuccess: () -> Unit = {},
    private val initialMode: LoginMode = LoginMode.PASSWORD,
    private val autoShowWeChatMp: Boolean = false,
    val isBindWechatOnly: Boolean = false,
    private val initialAgree: Boolean = false,
) : AGComposeBottomSheetDialog() {

    val agLoginViewModel: AGLoginViewModel by activityViewModels()
    val mWechatViewModel: AGThirtyViewModel by activityViewModels()
    private val emailViewModel: AGLoginEmailViewModel by activityViewModels()

    /** Closes the sheet, offers to set a password when the account has none, then reports success. */
    fun handleLoginSuccessWithPasswordCheck() {
        // Captured before dismissing because Fragment.activity becomes null once the fragment
        // detaches, and the password prompt still needs the host.
        val host = activity
        dismissAllowingStateLoss()
        AGLoginUtils.promptSetPasswordIfNeeded(host) { onLoginSuccess() }
    }

    override val content: @Composable () -> Unit = { Sheet() }

    @Composable
    private fun Sheet() {
        val ctx = LocalContext.current
        // initialMode is read only on first composition; later changes come from the tabs and the
        // effect below.
        val mode = remember { mutableStateOf(initialMode) }
        val agree = remember { mutableStateOf(initialAgree) }
        val account = remember { mutableStateOf("") }
        val password = remember { mutableStateOf("") }
        val code = remember { mutableStateOf("") }
        val invite = remember { mutableStateOf("") }
        val left = remember { mutableIntStateOf(0) }
        val area = agLoginViewModel.areaCode
        val fail: (Int, String) -> Unit = { _, msg -> ToastUtils.show(msg) }
        // Restarts on every mode change. FORGOT_PASSWORD is never shown as a pane: it opens
        // ForgotPasswordActivity and snaps back to PASSWORD. This also happens at once when the
        // sheet is created with that initial mode.
        LaunchedEffect(mode.value) {
            if (mode.value == LoginMode.REGISTER) readInviteCodeFromClipboard(ctx) { invite.value = it }
            if (mode.value == LoginMode.FORGOT_PASSWORD) {
                startActivity(Intent(ctx, ForgotPasswordActivity::class.java))
                mode.value = LoginMode.PASSWORD
            }
        }
        Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // With isBindWechatOnly the tab row is hidden, so the user stays in whatever
            // initialMode was passed.
            if (!isBindWechatOnly) Row {
                listOf(
                    LoginMode.PASSWORD to R.string.sheet_password_login,
                    LoginMode.SMS to R.string.sheet_sms_login,
                    LoginMode.REGISTER to R.string.sheet_register,
                    LoginMode.QR_CODE to R.string.ag_scan_login_title
                ).forEach { (m, t) ->
                    TextButton(onClick = { mode.value = m }, enabled = mode.value != m) { Text(stringResource(t)) }
                }
            }
            // Returning from the Column skips everything below. In QR mode there are no fields, no
            // main button, no links and no privacy checkbox.
            if (mode.value == LoginMode.QR_CODE) {
                QrPane()
                return@Column
            }
            val isEmail = account.value.contains("@")
            if (!isEmail) {
                Text("+" + area.value, Modifier.clickable { agLoginViewModel.checkoutAreaCode(requireActivity()) })
            }
            SheetField(account, if (mode.value == LoginMode.SMS) R.string.ui_phone else R.string.sheet_account_hint)
            // Shown in SMS and REGISTER modes. The code type is "register" only in REGISTER mode;
            // otherwise it is "login".
            if (mode.value != LoginMode.PASSWORD) CodeField(code, left, agLoginViewModel) { sent ->
                val type = if (mode.value == LoginMode.REGISTER) "register" else "login"
                agLoginViewModel.sendVerifyCode(account.value, area.value, type, onSuccess = sent, onError = fail)
            }
            // Shown in PASSWORD and REGISTER modes; SMS login needs only the code.
            if (mode.value != LoginMode.SMS) SheetField(password, R.string.sheet_password, password = true)
            // invite is kept across mode switches, so SMS login below sends whatever was typed or
            // read from the clipboard in register mode.
            if (mode.value == LoginMode.REGISTER) SheetField(invite, R.string.sheet_invite_code_optional)
            SheetButton(if (mode.value == LoginMode.REGISTER) R.string.sheet_register else R.string.login) {
                // Without the privacy checkbox ticked, only a toast is shown and no request is
                // made.
                if (!agree.value) return@SheetButton ToastUtils.show(R.string.login_agree_privacy_policy_first)
                val done = { handleLoginSuccessWithPasswordCheck() }
                when (mode.value) {
                    LoginMode.SMS -> agLoginViewModel.login(
                        phone = account.value,
                        code = code.value,
                        areaCode = area.value,
                        inviteCode = invite.value,
                        onSuccess = done,
                        onError = fail
                    )
                    // Registration does not log the user in. The field values stay in place, and
                    // the mode flips to PASSWORD for a follow-up login.
                    LoginMode.REGISTER -> agLoginViewModel.register(
                        account = account.value,
                        pass = password.value,
                        code = code.value,
                        areaCode = area.value,
                        inviteCode = invite.value,
                        onSuccess = {
                            ToastUtils.show(R.string.sheet_register_success)
                            mode.value = LoginMode.PASSWORD
                        },
                        onError = fail
                    )
                    else -> if (isEmail) emailViewModel.loginByEmail(
                        email = account.value,
                        password = password.value,
                        onSuccess = done,
                        onError = { ToastUtils.show(it) }
                    )
                    else agLoginViewModel.loginByPwd(
                        phone = account.value,
                        pass = password.value,
                        areaCode = area.value,
                        onSuccess = done,
                        onError = fail
                    )
                }
            }
            Row {
                // Only changes mode; the LaunchedEffect above does the navigation.
                TextButton(onClick = { mode.value = LoginMode.FORGOT_PASSWORD }) {
                    Text(stringResource(R.string.forget_password))
                }
                // This sheet is dismissed first, and the e-mail sheet is shown on the same parent
                // fragment manager with the same success callback.
                TextButton(onClick = {
                    dismiss()
                    AGLoginEmailBottomSheetDialog(onLoginSuccess).show(
                        parentFragmentManager,
                        AGLoginEmailBottomSheetDialog::class.java.simpleName
                    )
                }) { Text(stringResource(R.string.sheet_email_login)) }
            }
            PrivacyPolicyCheckbox(checked = agree)
        }
    }

    /** This device's WeChat QR; WechatLoginFlow creates the session and polls it. */
    @Composable
    private fun QrPane() {
        // The status strings are mapped to tips below: "loading", "scanned", "expired" and "error"
        // each have their own text, and any other value gets the general scan tip.
        val status = remember { mutableStateOf("loading") }
        val bitmap = remember { mutableStateOf<Bitmap?>(null) }
        val scene = remember { mutableStateOf("") }
        val retry = remember { mutableIntStateOf(0) }
        val scope = rememberCoroutineScope()
        // Keyed on retry. Bumping it cancels the running flow and starts a fresh session with a
        // new QR.
        LaunchedEffect(retry.intValue) {
            runWechatLogin(LoginMode.QR_CODE, this@AGLoginBottomSheetDialog, status, bitmap, scene, scope)
        }
        // Nothing is drawn until the flow supplies a bitmap.
        bitmap.value?.let { Image(it.asImageBitmap(), null, Modifier.size(220.dp)) }
        val tip = when (status.value) {
            "loading" -> R.string.loading_qrcode
            "scanned" -> R.string.ag_scan_scanned_tip
            "expired", "error" -> R.string.qrcode_expired_click_retry
            else -> R.string.scan_login_unified_tip
        }
        Text(
            text = stringResource(tip),
            modifier = Modifier.padding(12.dp).clickable {
                // Retry works only from the "expired" and "error" states; taps at other times do
                // nothing.
                if (status.value == "expired" || status.value == "error") retry.intValue++
            }
        )
    }
}
