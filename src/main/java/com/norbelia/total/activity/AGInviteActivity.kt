/*
 * Invite screen. It first runs the login flow and asks the view model to fetch invite info only on
 * success, while a failed login closes the screen. The Compose content reads
 * `viewModel.inviteInfo` and draws nothing inside the back scaffold until that value is non-null.
 * The first list item shows the user's code with copy and share buttons, the progress toward
 * permanent VIP and the commission. It then shows either the bound code or a field and button for
 * binding one. After that comes one item per invited friend.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGShareUtils
import com.norbelia.total.utils.CopyTextUtils
import com.norbelia.total.viewmodel.AGInviteViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils

/** Invite friends: own code (copy / share), progress to permanent VIP, binding a code, invited friends. */
@AndroidEntryPoint(AGBaseActivity::class)
class AGInviteActivity : Hilt_AGInviteActivity() {

    private val viewModel: AGInviteViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Login starts before setContent. The content copes with either order because it returns
        // early while inviteInfo is still null.
        AGLoginManager.with(this).callback(object : LoginCallback {
            override fun onSuccess(userInfo: AGV2UserInfo) = viewModel.fetchInviteInfo()
            override fun onFailure(status: LoginFailedStatus) = finish()
        }).execute()
        setContent {
            AGThemeCompose {
                AGBack(titleRes = R.string.invite_friends, content = {
                    val info = viewModel.inviteInfo.value ?: return@AGBack
                    val code = remember { mutableStateOf("") }
                    LazyColumn(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        item {
                            Text(stringResource(R.string.my_invite_code, info.invite_code))
                            // The remaining count never goes negative. With needed_for_permanent 5
                            // and invite_count 7, maxOf(0, -2) shows 0.
                            Text(stringResource(R.string.invite_progress, info.invite_count,
                                maxOf(0, info.needed_for_permanent - info.invite_count)))
                            Text(stringResource(R.string.invite_commission, info.commission_percent,
                                info.total_commission_integral))
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Button({
                                    CopyTextUtils.copyTextToBoardAndShowOk(this@AGInviteActivity, info.invite_code)
                                }) { Text(stringResource(R.string.copy)) }
                                OutlinedButton({ AGShareUtils.sharText(this@AGInviteActivity, info.invite_code) }) {
                                    Text(stringResource(R.string.share))
                                }
                            }
                            // Once `is_bound` is true, the input and bind button are replaced by
                            // the bound code, so a code can be bound only while the account has
                            // none.
                            if (info.is_bound) Text(stringResource(R.string.bound_invite_code, info.bound_invite_code))
                            else Row {
                                // The input is trimmed on every change, so leading and trailing
                                // spaces never reach the field's state or `bindInviteCode`.
                                OutlinedTextField(code.value, { code.value = it.trim() }, Modifier.weight(1f),
                                    placeholder = { Text(stringResource(R.string.please_input_invite_code)) })
                                Button({
                                    // The first callback receives a nullable message and toasts an
                                    // empty string when it is null; the second always receives a
                                    // non-null message.
                                    viewModel.bindInviteCode(
                                        code.value,
                                        { ToastUtils.show(it ?: "") },
                                        { ToastUtils.show(it) }
                                    )
                                }) {
                                    Text(stringResource(R.string.bind_invite_code))
                                }
                            }
                        }
                        // One lazy item per entry of `info.friends`. Each is drawn by
                        // `AGInviteItemContent` with a single shared content type.
                        items(info.friends.size, contentType = AGInviteDefaultContentType) {
                            AGInviteItemContent(info.friends).invoke(this, it)
                        }
                    }
                })
            }
        }
    }
}
