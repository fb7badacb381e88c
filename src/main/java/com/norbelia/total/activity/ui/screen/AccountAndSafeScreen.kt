/*
 * Builds the account-and-security settings screen as a Compose list and handles what each row does
 * when clicked. The composable keeps the user info in local state. It starts from the stored login
 * params and is refreshed once from the user view model. Which rows appear, and their subtitles,
 * depend on that state. The private click handlers show confirm dialogs, call the view model or
 * the v2 user API, then fetch the user info again. They hand it back through a callback that
 * overwrites the state and rebuilds the list. Loading is shown on the activity before each request
 * and dismissed in every success, error and exception branch shown.
 */
package com.norbelia.total.activity.ui.screen

import android.content.Intent
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.LaunchedEffect
import com.norbelia.total.R
import com.norbelia.total.activity.AGModifyEmailActivity
import com.norbelia.total.activity.AGModifyPhoneActivity
import com.norbelia.total.activity.ForgotPasswordActivity
import com.norbelia.total.activity.YouthModActivity
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.ui.item.AGSettingsItem
import com.norbelia.total.bean.AGAboutBean
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.dialog.AGDialogUtils
import com.norbelia.total.dialog.AGWeChatMPBindDialog
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.utils.AGLoginUtils
import com.norbelia.total.utils.AGScanUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.AccountAndSafeViewModel
import com.kongzue.dialogx.dialogs.MessageDialog
import unnamed.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 账号与安全屏幕
 */
@Composable
fun AccountAndSafeScreen(
    viewModel: AccountAndSafeViewModel,
    userViewModel: AGUserViewModel,
    activity: AGBaseActivity,
) {

    // remember keeps this value across recompositions. The stored login params let the rows render
    // before the network fetch returns. Assigning a new value recomposes the LazyColumn content,
    // which rebuilds the row list.
    var accountInfo by remember { mutableStateOf(AGV2UserUtils.getLoginParams()) }

    // The Unit key makes this fetch run once, when the screen enters composition, rather than on
    // every recomposition.
    LaunchedEffect(Unit) {
        userViewModel.getUserInfo { info ->
            accountInfo = info
        }
    }

    AGBack(
        titleRes = R.string.account_and_safe,
        content = {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
            ) {
                // An empty Text row acts as top spacing before the settings rows.
                item {
                    Text(text = "")
                }

                // The list is built fresh each time the LazyColumn content runs, so it always
                // reflects the current accountInfo. Rows appear in the order they are added below.
                val list = ArrayList<AGAboutBean>()

                // The scan and QR-code rows depend on AGV2UserUtils.isLogin() at build time, not
                // on accountInfo.
                if (AGV2UserUtils.isLogin()) {
                    // 扫一扫
                    list.add(
                        AGAboutBean(
                            activity.getString(R.string.ag_scan_entry_title),
                            R.drawable.ic_scan_white,
                            { AGScanUtils.startScan(activity) })
                    )
                    // 我的二维码
                    list.add(
                        AGAboutBean(
                            activity.getString(R.string.ag_scan_my_qrcode),
                            R.drawable.ic_my_qrcode,
                            { AGScanUtils.showAccountQRCode(activity) })
                    )
                }

                // 修改手机
                val phone = accountInfo?.phone_number.orEmpty()
                // A null accountInfo or null phone becomes "" through orEmpty, so the modify-phone
                // row is hidden in both cases.
                if (phone.isNotEmpty()) {
                    list.add(
                        AGAboutBean(
                            activity.getString(R.string.modify_phone),
                            R.mipmap.change_phone,
                            {
                                activity.startActivity(
                                    Intent(
                                        activity, AGModifyPhoneActivity::class.java
                                    )
                                )
                            }
                        )
                    )
                }

                // 修改邮箱
                val email = accountInfo?.email.orEmpty()
                if (email.isNotEmpty()) {
                    list.add(
                        AGAboutBean(
                            activity.getString(R.string.modify_email),
                            R.mipmap.change_email,
                            {
                                activity.startActivity(
                                    Intent(
                                        activity, AGModifyEmailActivity::class.java
                                    )
                                )
                            }
                        )
                    )
                }
                // 忘记密码
                val password = accountInfo?.password.orEmpty()
                // orEmpty has already turned null into "", so this is a plain non-empty check. The
                // forgot-password row shows only when the info carries a password.
                if (!TextUtils.isEmpty(password)) {
                    list.add(
                        AGAboutBean(
                            activity.getString(R.string.forget_password),
                            R.mipmap.forget,
                            {
                                activity.startActivity(
                                    Intent(
                                        activity, ForgotPasswordActivity::class.java
                                    )
                                )
                            }
                        )
                    )
                }

                // 微信绑定
                val isWechatBound = accountInfo?.isWechatBound == true
                // The WeChat row is always added. isWechatBound is true only for an explicit true,
                // so null info or a null flag displays as unbound.
                val wechatTitle = activity.getString(R.string.wechat_account)
                val wechatSubTitle = if (isWechatBound) {
                    activity.getString(R.string.bound)
                } else {
                    activity.getString(R.string.unbound)
                }
                // The bound flag is captured when the list is built. The handler uses it to choose
                // between the unbind flow and the bind flow.
                list.add(
                    AGAboutBean(
                        text = wechatTitle,
                        iconId = R.mipmap.wechat,
                        subText = wechatSubTitle,
                        onClick = {
                            onWeChatClicked(isWechatBound, activity, accountInfo, viewModel, userViewModel) {
                                // Writes the refreshed info into state, so the list recomposes
                                // with the new bound/unbound subtitle.
                                accountInfo = it
                            }
                        }
                    )
                )

                // 微信公众号绑定（直接在懒加载列表内渲染）
                val isWechatMPBound = accountInfo?.isWechatMPBound == true
                // The official-account row is always present. When it is unbound, its subtitle
                // uses the reward text.
                val mpSubTitle = if (isWechatMPBound) {
                    activity.getString(R.string.wechat_mp_bound_status)
                } else {
                    activity.getString(R.string.wechat_mp_unbound_with_reward)
                }
                list.add(
                    AGAboutBean(
                        text = activity.getString(R.string.wechat_mp_account),
                        iconId = R.mipmap.wechat,
                        subText = mpSubTitle,
                        onClick = {
                            onWeChatMpClicked(isWechatMPBound, activity, userViewModel) {
                                // Same write-back as the WeChat row: refreshed info replaces the
                                // state and the row's subtitle updates.
                                accountInfo = it
                            }
                        }
                    )
                )

                // 青少年模式
                list.add(
                    AGAboutBean(
                        activity.getString(R.string.youth_mode),
                        R.drawable.youth_mode,
                        {
                            activity.startActivity(
                                Intent(
                                    activity, YouthModActivity::class.java
                                )
                            )
                        }
                    )
                )
                // Personalized settings row, always shown, added last so it renders after the
                // youth-mode row.
                list.add(
                    AGAboutBean(
                        activity.getString(R.string.personalized_settings),
                        R.mipmap.setting_1,
                        {
                            AGSettingPageUtils.openPersonalizedSetting(activity)
                        }
                    )
                )

                // 懒加载渲染设置项
                items(list.size) { index ->
                    AGSettingsItem(bean = list[index])
                }

                // 危险区域
                item {
                    // The danger-zone header and delete row sit in their own item after the list.
                    // This keeps them below every settings row whatever rows were filtered out.
                    Text(
                        text = stringResource(R.string.danger_zone),
                        modifier = Modifier.padding(start = 20.dp, top = 24.dp, bottom = 6.dp),
                        color = MaterialTheme.colorScheme.error,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    // The delete row is built inline here instead of going through the list, so it
                    // always appears under the header.
                    AGSettingsItem(
                        bean = AGAboutBean(
                            text = activity.getString(R.string.delete_account),
                            iconId = R.drawable.delete_account,
                            onClick = {
                                onDeleteAccountClicked(activity, viewModel)
                            }
                        )
                    )
                    Spacer(modifier = Modifier.height(28.dp))
                }
            }
        }
    )
}

/**
 * Handles a tap on the WeChat row. A bound account goes to the unbind confirmation. An unbound one
 * starts the bind flow. Both paths end by fetching the user info and passing it to
 * onAccountInfoUpdate.
 */
private fun onWeChatClicked(
    isWechatBound: Boolean,
    activity: AGBaseActivity,
    accountInfo: AGV2UserInfo?,
    viewModel: AccountAndSafeViewModel,
    userViewModel: AGUserViewModel,
    onAccountInfoUpdate: (AGV2UserInfo?) -> Unit
) {
    if (isWechatBound) {
        // Only an explicit false from hasOtherLoginMethod blocks unbinding. If accountInfo is
        // null, the safe call gives null, and null != false is true, so unbinding is allowed.
        val canUnbind = accountInfo?.hasOtherLoginMethod() != false
        if (!canUnbind) {
            // WeChat is the only login method, so this dialog only informs, with a single OK
            // button and no request.
            MessageDialog.build()
                .setTitle(activity.getString(R.string.unbind_wechat_title))
                .setMessage(activity.getString(R.string.unbind_sole_credential_warning))
                .setOkButton(activity.getString(R.string.ok))
                .show()
        } else {
            MessageDialog.build()
                .setTitle(activity.getString(R.string.unbind_wechat_title))
                .setMessage(activity.getString(R.string.unbind_wechat_confirm_msg))
                .setOkButton(activity.getString(R.string.confirm_unbind)) { dialog, _ ->
                    activity.showLoading()
                    // The result arrives through callbacks. On success the user info is fetched
                    // again and pushed back to the screen. On error the loading indicator is
                    // cleared and a toast appears only when the message is non-empty.
                    viewModel.unbindWechat(
                        onSuccess = {
                            activity.dismissLoading()
                            ToastUtils.show(R.string.unbind_wechat_success)
                            userViewModel.getUserInfo { info ->
                                onAccountInfoUpdate(info)
                            }
                        },
                        onError = { msg ->
                            activity.dismissLoading()
                            if (msg.isNotEmpty()) ToastUtils.showText(msg)
                        }
                    )
                    // dismiss is called right after the request is started, not when it completes.
                    // The loading indicator covers the wait instead.
                    dialog.dismiss()
                    true
                }
                .setCancelButton(activity.getString(R.string.cancel))
                .show()
        }
    } else {
        // Starts the WeChat bind flow. Its callback refetches the user info so the row switches to
        // bound.
        AGLoginUtils.bindWechat(activity) {
            userViewModel.getUserInfo { info ->
                onAccountInfoUpdate(info)
            }
        }
    }
}

/**
 * Handles a tap on the official-account row. Unbinding calls the v2 user API directly. Binding
 * opens AGWeChatMPBindDialog. Either path refetches the user info afterwards.
 */
private fun onWeChatMpClicked(
    isWechatMPBound: Boolean,
    activity: AGBaseActivity,
    userViewModel: AGUserViewModel,
    onAccountInfoUpdate: (AGV2UserInfo?) -> Unit
) {
    if (isWechatMPBound) {
        MessageDialog.build()
            .setTitle(activity.getString(R.string.wechat_mp_unbind_confirm_title))
            .setMessage(activity.getString(R.string.wechat_mp_unbind_confirm_msg))
            .setOkButton(activity.getString(R.string.confirm_unbind)) { dialog, _ ->
                activity.showLoading()
                // The coroutine runs on Main so the loading and toast calls touch the UI there.
                // The network call itself is moved to IO by withContext.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val res = withContext(Dispatchers.IO) {
                            BaseApi.v2UserAPi.unbindWeChatMP()
                        }
                        // Loading is dismissed before the result is checked, so it is cleared for
                        // both success and failure. The catch block clears it on exceptions.
                        activity.dismissLoading()
                        if (res.isSuccess) {
                            ToastUtils.show(R.string.wechat_mp_unbind_success)
                            userViewModel.getUserInfo { info ->
                                onAccountInfoUpdate(info)
                            }
                        } else {
                            // On failure the server-supplied message from the response is shown.
                            ToastUtils.showText(res.message)
                        }
                    } catch (ex: Exception) {
                        activity.dismissLoading()
                        // Falls back to the literal "error" when the exception carries no message.
                        ToastUtils.showText(ex.message ?: "error")
                    }
                }
                // As in the WeChat unbind, the dialog closes immediately while the coroutine keeps
                // running.
                dialog.dismiss()
                true
            }
            .setCancelButton(activity.getString(R.string.cancel))
            .show()
    } else {
        // Shows the bind dialog. Its callback refetches the user info so the subtitle reflects the
        // new binding.
        AGWeChatMPBindDialog.show(activity) {
            userViewModel.getUserInfo { info ->
                onAccountInfoUpdate(info)
            }
        }
    }
}

/**
 * Runs the delete-account confirmation from AGDialogUtils, then the deletion. Success shows a
 * toast and finishes the activity. Failure only clears the loading indicator and shows no message
 * here.
 */
private fun onDeleteAccountClicked(
    activity: AGBaseActivity,
    viewModel: AccountAndSafeViewModel
) {
    AGDialogUtils.deleteAccount(activity) {
        activity.showLoading()
        // showLoading runs before the request, and each callback dismisses it, so the indicator is
        // cleared whichever way the deletion ends.
        viewModel.deleteAccount(onDeleteSuccess = {
            activity.dismissLoading()
            ToastUtils.show(R.string.delete_success)
            activity.finish()
        }, onDeleteFailed = {
            activity.dismissLoading()
        })
    }
}
