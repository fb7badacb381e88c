package com.norbelia.total.bottomsheet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import com.norbelia.total.R
import com.norbelia.total.bean.ThirdParty
import com.norbelia.total.bottomsheet.base.AGComposeBottomSheetDialog
import com.norbelia.total.viewmodel.AGLoginViewModel
import com.norbelia.total.viewmodel.AGThirtyViewModel
import unnamed.PrivacyPolicyCheckbox
import unnamed.ToastUtils

/**
 * A WeChat (or QQ) account not yet linked: log in with phone + SMS code, then bind the third-party
 * account to it. A complete code submits by itself (verifyCodeForBindLogin).
 */
class AGBindBottomSheetDialog(
    private val wXUserInfo: ThirdParty,
    private val onBindSuccess: (Any?) -> Unit,
) : AGComposeBottomSheetDialog() {

    private val agLoginViewModel: AGLoginViewModel by activityViewModels()
    private val mWechatViewModel: AGThirtyViewModel by activityViewModels()

    override val content: @Composable () -> Unit = { Sheet() }

    private fun bindLogin(
        phone: String,
        code: String,
        area: String,
        busy: androidx.compose.runtime.MutableState<Boolean>
    ) {
        busy.value = true
        agLoginViewModel.login(phone, code, area, onSuccess = {
            val tp = wXUserInfo
            mWechatViewModel.bind(
                tp.loginType,
                tp.qiniuUrl.ifEmpty { tp.headimgurl },
                tp.nickname,
                tp.openid,
                tp.unionid
            ) {
                ToastUtils.show(R.string.bind_success)
                dismissAllowingStateLoss()
                onBindSuccess(it)
            }
        }, onError = { _, msg ->
            busy.value = false
            ToastUtils.show(msg)
        })
    }

    @Composable
    private fun Sheet() {
        val phone = remember { mutableStateOf("") }
        val code = remember { mutableStateOf("") }
        val left = remember { mutableIntStateOf(0) }
        val agree = remember { mutableStateOf(false) }
        val busy = remember { mutableStateOf(false) }
        val area = agLoginViewModel.areaCode
        val focus = remember { FocusRequester() }
        val keyboard = LocalSoftwareKeyboardController.current
        LaunchedEffect(Unit) { focusAndExpandBottomSheet(this@AGBindBottomSheetDialog, focus, keyboard) }
        LaunchedEffect(code.value) {
            verifyCodeForBindLogin(busy.value, agree, phone.value, code.value) {
                bindLogin(phone.value, it, area.value, busy)
            }
        }
        Column(Modifier.padding(20.dp)) {
            Text(stringResource(R.string.phone_bind_guide_msg))
            SheetField(phone, R.string.ui_phone, modifier = Modifier.focusRequester(focus))
            CodeField(code, left, agLoginViewModel) { sent ->
                agLoginViewModel.getSms(phone.value, area.value, "login", sent) { _, msg -> ToastUtils.show(msg) }
            }
            SheetButton(R.string.bind, enabled = !busy.value) {
                if (!agree.value) return@SheetButton ToastUtils.show(R.string.login_agree_privacy_policy_first)
                bindLogin(phone.value, code.value, area.value, busy)
            }
            PrivacyPolicyCheckbox(checked = agree)
        }
    }
}
