/*
 * Shows a bottom sheet where the user enters an e-mail address, asks for a code to be mailed to
 * it, and binds that address to the account. The address, code and countdown live in remembered
 * Compose state. The send button goes through CodeField, which starts its 60-second countdown only
 * once the e-mail view model reports the code sent. Binding calls the same view model; on success
 * the sheet toasts, dismisses itself and then runs the caller's onSuccess. Errors from either call
 * are shown as a toast.
 */
package com.norbelia.total.bottomsheet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import com.norbelia.total.R
import com.norbelia.total.bottomsheet.base.AGComposeBottomSheetDialog
import com.norbelia.total.viewmodel.AGLoginEmailViewModel
import com.norbelia.total.viewmodel.AGLoginViewModel
import unnamed.ToastUtils

/** Binds an e-mail address (with its mailed code) to the logged-in account. */
class AGBindEmailBottomSheetDialog(private val onSuccess: () -> Unit = {}) : AGComposeBottomSheetDialog() {

    // Both view models are scoped to the host activity, so the other sheets opened there use the
    // same instances.
    private val emailViewModel: AGLoginEmailViewModel by activityViewModels()
    // Used here only to drive the resend countdown inside CodeField.
    private val agLoginViewModel: AGLoginViewModel by activityViewModels()

    override val content: @Composable () -> Unit = { Sheet() }

    @Composable
    private fun Sheet() {
        val email = remember { mutableStateOf("") }
        val code = remember { mutableStateOf("") }
        // Seconds left before another code may be sent; at 0 the send button is enabled.
        val left = remember { mutableIntStateOf(0) }
        val toast: (String) -> Unit = { ToastUtils.show(it) }
        Column(Modifier.padding(20.dp)) {
            Text(stringResource(R.string.sheet_bind_email))
            SheetField(email, R.string.sheet_email)
            // The address must be free, as for a new account, so the code is sent as a register code.
            CodeField(code, left, agLoginViewModel) { sent ->
                emailViewModel.sendEmailCode(email.value, "register", onSuccess = sent, onError = toast)
            }
            SheetButton(R.string.bind) {
                // The sheet is dismissed before onSuccess runs, so the caller's callback runs
                // after the sheet has started closing.
                emailViewModel.bindEmail(email.value, code.value, onSuccess = {
                    ToastUtils.show(R.string.bind_success)
                    dismissAllowingStateLoss()
                    onSuccess()
                }, onError = toast)
            }
        }
    }
}
