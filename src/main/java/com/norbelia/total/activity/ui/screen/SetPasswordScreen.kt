package com.norbelia.total.activity.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bottomsheet.SheetButton
import com.norbelia.total.bottomsheet.SheetField
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.viewmodel.AGSetPasswordViewModel
import unnamed.ToastUtils

/** Sets a first login password; the view model checks the length and that both entries match. */
@Composable
fun SetPasswordScreen(viewModel: AGSetPasswordViewModel, activity: AGBaseActivity) {
    val pw = remember { mutableStateOf("") }
    val again = remember { mutableStateOf("") }
    AGBack(titleRes = R.string.set_login_password_title, onBack = { activity.finish() }, content = {
        Column(Modifier.padding(20.dp)) {
            Text(stringResource(R.string.set_login_password_desc))
            SheetField(pw, R.string.new_password, password = true)
            SheetField(again, R.string.confirm_password, password = true)
            SheetButton(R.string.confirm) {
                viewModel.setPwd(pw.value, again.value) {
                    ToastUtils.show(R.string.password_set_success)
                    activity.finish()
                }
            }
        }
    })
}
