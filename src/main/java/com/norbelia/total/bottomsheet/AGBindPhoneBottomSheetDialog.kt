/*
 * Shows a bottom sheet that binds a phone number to the account using an SMS code. The user picks
 * an area code by tapping the "+code" label, types the number, requests the code with type "bind",
 * and confirms. The area code is read from the shared login view model, so a choice made here also
 * shows up in the login sheets. A successful bind toasts, dismisses the sheet and then runs
 * onSuccess; every error shows only its message.
 */
package com.norbelia.total.bottomsheet

import androidx.compose.foundation.clickable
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
import com.norbelia.total.viewmodel.AGLoginViewModel
import unnamed.ToastUtils

/** Binds a phone number (with its SMS code) to the logged-in account. */
class AGBindPhoneBottomSheetDialog(private val onSuccess: () -> Unit = {}) : AGComposeBottomSheetDialog() {

    private val agLoginViewModel: AGLoginViewModel by activityViewModels()

    override val content: @Composable () -> Unit = { Sheet() }

    @Composable
    private fun Sheet() {
        val phone = remember { mutableStateOf("") }
        val code = remember { mutableStateOf("") }
        val left = remember { mutableIntStateOf(0) }
        val area = agLoginViewModel.areaCode
        // The view model reports a numeric code with each error; it is dropped and only the
        // message is toasted.
        val fail: (Int, String) -> Unit = { _, msg -> ToastUtils.show(msg) }
        Column(Modifier.padding(20.dp)) {
            Text(stringResource(R.string.sheet_bind_phone))
            // requireActivity throws if the sheet is no longer attached, so this must only run
            // from the live sheet.
            Text("+" + area.value, Modifier.clickable { agLoginViewModel.checkoutAreaCode(requireActivity()) })
            SheetField(phone, R.string.ui_phone)
            CodeField(code, left, agLoginViewModel) { sent ->
                agLoginViewModel.getSms(phone.value, area.value, "bind", sent, fail)
            }
            SheetButton(R.string.bind) {
                // The code, number and area code are sent together, so the area code must still
                // match the one used when the SMS was requested.
                agLoginViewModel.bindPhone(phone.value, code.value, area.value, onSuccess = {
                    ToastUtils.show(R.string.bind_success)
                    dismissAllowingStateLoss()
                    onSuccess()
                }, onError = fail)
            }
        }
    }
}
