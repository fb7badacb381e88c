/*
 * Shows the e-mail sheet with three tabs: log in, register, and reset the password. The e-mail and
 * password fields show in every mode. A code field appears in register and reset modes, and an
 * invite field in register mode. The confirm button requires the privacy checkbox and then calls
 * the e-mail view model's matching method. A successful login dismisses the sheet and goes through
 * the set-password prompt before onLoginSuccess. Registration and reset both toast and return to
 * LOGIN mode. An effect keyed on mode focuses the e-mail field and, for registration, reads an
 * invite code from the clipboard.
 */
package com.norbelia.total.bottomsheet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import com.norbelia.total.R
import com.norbelia.total.bottomsheet.base.AGComposeBottomSheetDialog
import com.norbelia.total.utils.AGLoginUtils
import com.norbelia.total.viewmodel.AGLoginEmailViewModel
import com.norbelia.total.viewmodel.AGLoginViewModel
import unnamed.PrivacyPolicyCheckbox
import unnamed.ToastUtils

/** E-mail sheet: log in with password, register with a mailed code, or reset the password. */
class AGLoginEmailBottomSheetDialog(
    private val onLoginSuccess: () -> Unit = {},
    private val initialMode: EmailLoginMode = EmailLoginMode.LOGIN,
) : AGComposeBottomSheetDialog() {

    private val emailViewModel: AGLoginEmailViewModel by activityViewModels()
    // Used only for CodeField's countdown; the codes themselves are mailed through emailViewModel.
    private val agLoginViewModel: AGLoginViewModel by activityViewModels()

    override val content: @Composable () -> Unit = { Sheet() }

    @Composable
    private fun Sheet() {
        val ctx = LocalContext.current
        val mode = remember { mutableStateOf(initialMode) }
        // Unlike the main login sheet, agreement always starts unticked here.
        val agree = remember { mutableStateOf(false) }
        val email = remember { mutableStateOf("") }
        val password = remember { mutableStateOf("") }
        val code = remember { mutableStateOf("") }
        val invite = remember { mutableStateOf("") }
        val left = remember { mutableIntStateOf(0) }
        // Remembered so the same requester stays attached to the e-mail field. LaunchedEffect runs
        // after composition, so the modifier is already in place when focus is requested.
        val focus = remember { FocusRequester() }
        val keyboard = LocalSoftwareKeyboardController.current
        val toast: (String) -> Unit = { ToastUtils.show(it) }
        // Runs on first show and again on every tab change, so switching tabs re-focuses the
        // e-mail field.
        LaunchedEffect(mode.value) {
            requestEmailFocus(focus, keyboard, this@AGLoginEmailBottomSheetDialog)
            if (mode.value == EmailLoginMode.REGISTER) readEmailInviteCodeFromClipboard(ctx) { invite.value = it }
        }
        Column(Modifier.padding(20.dp)) {
            Row {
                listOf(EmailLoginMode.LOGIN to R.string.login, EmailLoginMode.REGISTER to R.string.sheet_register,
                    EmailLoginMode.FORGOT_PASSWORD to R.string.forget_password).forEach { (m, t) ->
                    TextButton(onClick = { mode.value = m }, enabled = mode.value != m) { Text(stringResource(t)) }
                }
            }
            SheetField(email, R.string.sheet_email, modifier = Modifier.focusRequester(focus))
            if (mode.value != EmailLoginMode.LOGIN) CodeField(code, left, agLoginViewModel) { sent ->
                val type = if (mode.value == EmailLoginMode.REGISTER) "register" else "forget"
                emailViewModel.sendEmailCode(email.value, type, onSuccess = sent, onError = toast)
            }
            // In reset mode the same password state carries the new password sent to
            // forgetPasswordByEmail.
            val passwordLabel = if (mode.value == EmailLoginMode.FORGOT_PASSWORD) {
                R.string.new_password
            } else {
                R.string.sheet_password
            }
            SheetField(password, passwordLabel, password = true)
            if (mode.value == EmailLoginMode.REGISTER) SheetField(invite, R.string.sheet_invite_code_optional)
            SheetButton(R.string.confirm) {
                if (!agree.value) return@SheetButton ToastUtils.show(R.string.login_agree_privacy_policy_first)
                // Used only by REGISTER; the reset branch shows its own toast.
                val backToLogin = {
                    ToastUtils.show(R.string.sheet_register_success)
                    mode.value = EmailLoginMode.LOGIN
                }
                when (mode.value) {
                    // The host is captured before dismissing, as in the main login sheet, because
                    // activity becomes null once the fragment detaches.
                    EmailLoginMode.LOGIN -> emailViewModel.loginByEmail(email.value, password.value, onSuccess = {
                        val host = activity
                        dismissAllowingStateLoss()
                        AGLoginUtils.promptSetPasswordIfNeeded(host) { onLoginSuccess() }
                    }, onError = toast)
                    EmailLoginMode.REGISTER -> emailViewModel.registerByEmail(
                        email.value,
                        password.value,
                        code.value,
                        invite.value,
                        onSuccess = backToLogin,
                        onError = toast
                    )
                    EmailLoginMode.FORGOT_PASSWORD -> emailViewModel.forgetPasswordByEmail(
                        email.value,
                        password.value,
                        code.value,
                        onSuccess = {
                            ToastUtils.show(R.string.password_reset_success)
                            mode.value = EmailLoginMode.LOGIN
                        },
                        onError = toast
                    )
                }
            }
            PrivacyPolicyCheckbox(checked = agree)
        }
    }
}
