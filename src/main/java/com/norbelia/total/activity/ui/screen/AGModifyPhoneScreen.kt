/*
 * Shows a form for changing the account's phone number. It displays the current number, collects a
 * country code and a new number, asks the view model to send a verification code, and then submits
 * the number with the entered code. The view model's state flows drive the screen: each change of
 * modification state triggers toasts, reveals the code section, resets errors, or refreshes user
 * info and then closes the screen. The code field and submit button only appear after a CodeSent
 * state has been observed, so sending a code must come before submitting.
 */
package com.norbelia.total.activity.ui.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.R
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.components.AGVerifyCodeDeliveryBanner
import com.norbelia.total.viewmodel.AGModifyPhoneViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.ModificationState

import unnamed.StringUtils
import unnamed.ToastUtils

@Composable
fun AGModifyPhoneScreen(
    viewModel: AGModifyPhoneViewModel,
    userInfoViewModel: AGUserViewModel,
    onFinish: () -> Unit
) {
    // These form values are kept with remember, so they survive recomposition but not a
    // configuration change that rebuilds the composition.
    val phone = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    // The country code starts at "86" and can be edited freely; nothing here checks its format.
    val countryCode = remember { mutableStateOf("86") }

    // Each collected flow recomposes the screen when it emits, so button enablement and labels
    // always follow the view model's latest values.
    val modificationState by viewModel.modificationState.collectAsState()
    val userInfo by viewModel.userInfo.collectAsState()
    val countdown by viewModel.countdown.collectAsState()
    val lastDeliveryChannel by viewModel.lastDeliveryChannel.collectAsState()
    // UI状态
    var codeSent by remember { mutableStateOf(false) }

    // The effect restarts only when modificationState differs from its previous value, so an equal
    // state emitted twice produces one toast.
    LaunchedEffect(modificationState) {
        when (val state = modificationState) {
            is ModificationState.CodeSent -> {
                // Once set, codeSent is never cleared here, so the code section stays visible
                // after later errors.
                codeSent = true
                // The delivery channel is read when the effect runs; the value "wechat_mp" selects
                // the notice about the code going elsewhere, and any other value gets the SMS
                // success message.
                if (lastDeliveryChannel == "wechat_mp") {
                    ToastUtils.show(R.string.wechat_code_sent_to_mp_notice)
                } else {
                    ToastUtils.show(R.string.send_sms_success)
                }
            }

            is ModificationState.Success -> {
                ToastUtils.show(R.string.phone_modified_successfully)
                // The screen is not finished directly; onFinish runs only inside the callback
                // passed to getUserInfo.
                userInfoViewModel.getUserInfo { userinfo ->
                    onFinish()
                }

            }

            is ModificationState.Error -> {
                // 显示错误信息
                ToastUtils.show(state.messageId)
                viewModel.resetModificationState() // 重置状态
            }

            is ModificationState.ErrorStrMsg -> {
                // This branch carries a plain text message rather than a string resource id, so it
                // uses showText instead of show.
                ToastUtils.showText(state.message) // 显示纯文本错误信息
                viewModel.resetModificationState() // 重置状态
            }

            else -> {}
        }
    }

    AGBack(
        titleRes = R.string.modify_phone,
        content = {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 显示当前手机号
                userInfo?.let {
                    // The current-number heading and value appear only while userInfo is non-null;
                    // before user info loads, the section is omitted.
                    Text(
                        text = stringResource(R.string.current_phone_number),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = it.formatPhone,
                        fontSize = 20.sp,
                        modifier = Modifier.padding(vertical = 8.dp)
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // 输入新手机号

                androidx.compose.foundation.layout.Row(
                    Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // The weights of 1 and 2 split the row's remaining width, giving one third to
                    // the country code and two thirds to the new number.
                    OutlinedTextField(
                        value = countryCode.value,
                        onValueChange = { countryCode.value = it },
                        modifier = Modifier.weight(1f),
                        label = { Text(stringResource(R.string.country_code)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    Spacer(modifier = Modifier.width(8.dp))

                    OutlinedTextField(
                        value = phone.value,
                        onValueChange = { phone.value = it },
                        modifier = Modifier.weight(2f),
                        label = { Text(stringResource(R.string.new_phone_number)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                }



                // This fixed gap separates the number row from the send button.
                Spacer(modifier = Modifier.height(8.dp))


                // The send button appears only while the phone field is non-empty according to
                // StringUtils.isEmpty.
                AnimatedVisibility(visible = !StringUtils.isEmpty(phone.value)) {
                    // The button is enabled only when countdown is 0 and no request is loading.
                    // For example, a countdown of 30 keeps it disabled and shows the resend label
                    // with 30.
                    Button(
                        onClick = {


                            viewModel.sendVerificationCode(phone = phone.value, countryCode.value)
                        },
                        enabled = countdown == 0 && modificationState !is ModificationState.Loading,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // A positive countdown replaces the button text with the resend message
                        // formatted with the remaining seconds.
                        if (countdown > 0) {
                            Text(
                                text = stringResource(
                                    R.string.resend_in_seconds,
                                    countdown
                                )
                            )
                        } else {
                            Text(text = stringResource(R.string.send_code))
                        }
                    }
                }

                // The verification-code section is shown after the first CodeSent state.
                AnimatedVisibility(visible = codeSent) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The delivery banner is shown only when the view model reports a
                        // non-empty channel.
                        if (lastDeliveryChannel.isNotEmpty()) {
                            Spacer(Modifier.height(8.dp))
                            AGVerifyCodeDeliveryBanner(lastDeliveryChannel)
                        }
                        Spacer(Modifier.height(8.dp))
                        OutlinedTextField(
                            value = code.value,
                            onValueChange = { code.value = it },
                            label = { Text(stringResource(R.string.verification_code)) },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // Submitting passes the new number and the entered code to
                        // modifyPhoneNumber. The button is disabled while a request is loading,
                        // which prevents duplicate submissions.
                        Button(
                            onClick = {

                                viewModel.modifyPhoneNumber(phone.value, code.value)
                            },
                            enabled = modificationState !is ModificationState.Loading,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(text = stringResource(R.string.modify_phone))
                        }
                    }

                }

                // 显示加载状态
                if (modificationState is ModificationState.Loading) {
                    // The spinner is placed below the form and is shown only while the state is
                    // Loading.
                    CircularProgressIndicator(
                        modifier = Modifier.padding(top = 16.dp)
                    )
                }
            }
        }
    )
}
