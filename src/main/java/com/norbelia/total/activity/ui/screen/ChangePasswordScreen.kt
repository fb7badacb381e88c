package com.norbelia.total.activity.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bottomsheet.SheetButton
import com.norbelia.total.bottomsheet.SheetField
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.viewmodel.AGChangePasswordViewModel
import unnamed.ToastUtils

/** Changes the login password: the new one twice, at least 6 characters. */
@Composable
fun ChangePasswordScreen(viewModel: AGChangePasswordViewModel, activity: AGBaseActivity) {
    val pw = remember { mutableStateOf("") }
    val again = remember { mutableStateOf("") }
    AGBack(titleRes = R.string.change_password, onBack = { activity.finish() }, content = {
        Column(Modifier.padding(20.dp)) {
            SheetField(pw, R.string.new_password, password = true)
            SheetField(again, R.string.confirm_password, password = true)
            SheetButton(R.string.confirm) {
                when {
                    pw.value.length < 6 -> ToastUtils.show(R.string.password_min_6_char)
                    pw.value != again.value -> ToastUtils.show(R.string.passwords_do_not_match)
                    else -> viewModel.changePassword(pw.value) {
                        ToastUtils.show(R.string.password_changed_success)
                        activity.finish()
                    }
                }
            }
        }
    })
}
