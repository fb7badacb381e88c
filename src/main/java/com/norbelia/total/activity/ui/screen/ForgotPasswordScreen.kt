/*
 * Renders a password-reset form that requests a verification code and then submits a new password
 * with it, delegating both network actions to ForgotPasswordViewModel. The number the code goes to
 * comes from the loaded user in AGUserViewModel when one exists, otherwise from a typed field, and
 * is kept in sendPhoneState either way. Sending a code starts a countdown that disables the send
 * button until it finishes, and records how the code was delivered so a banner can show it. The
 * reset button checks the inputs locally, calls forgetPassword only if they pass, and closes the
 * activity when the model reports success.
 */
package com.norbelia.total.activity.ui.screen

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.R
import com.norbelia.total.ui.COLOR_579647
import com.norbelia.total.ui.COLOR_WHITE
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.components.AGVerifyCodeDeliveryBanner
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.ForgotPasswordViewModel

import unnamed.StringUtils
import unnamed.ToastUtils

@Composable
fun ForgotPasswordScreen(
    model: ForgotPasswordViewModel,
    userViewModel: AGUserViewModel,
    activity: Activity
) {
    // Destination number for the code request, filled from the loaded user by the effect below or
    // typed by hand when no user is loaded.
    val sendPhoneState = remember { mutableStateOf("") }
    // Despite its name, this holds the verification code typed into the field labelled
    // verification_code, and it is passed to forgetPassword as the code.
    val phoneState = remember { mutableStateOf("") }
    val newPasswordState = remember { mutableStateOf("") }
    val confirmPasswordState = remember { mutableStateOf("") }
    // One flag shared by both password fields, so toggling the eye icon on either field reveals or
    // hides both.
    val isPasswordVisible = remember { mutableStateOf(false) }
    // Delivery channel string from the last successful code request; it stays empty until a send
    // succeeds, which keeps the banner hidden.
    val wechatTargetName = remember { mutableStateOf("") }

    // Destructures the int state into its value and setter; 0 means no countdown is running, and
    // the send button is enabled only at 0.
    val (countdown, setCountdown) = remember { mutableIntStateOf(0) }

    // Captured here because the click lambdas below run outside composition and need it for
    // getString.
    val context = LocalContext.current
    val userInfo = userViewModel.userLiveData.value
    // Keyed on userInfo, so the phone is copied again whenever a different user object arrives; a
    // null user resets the field to an empty string.
    LaunchedEffect(userInfo) { sendPhoneState.value = userInfo?.phone_number.orEmpty() }

    AGBack(
        titleRes = R.string.forget_password,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // When no user is loaded, a phone field takes the place of the area code and phone row.
                userInfo?.let {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = it.area_code,
                            color = MaterialTheme.colorScheme.secondary
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = it.phone_number,
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                } ?: OutlinedTextField(
                    value = sendPhoneState.value, onValueChange = { sendPhoneState.value = it },
                    label = { Text(stringResource(R.string.ui_phone)) }, modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    OutlinedTextField(
                        value = phoneState.value,
                        onValueChange = { phoneState.value = it },
                        modifier = Modifier.weight(1f),
                        label = { Text(stringResource(R.string.verification_code)) },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        )
                    )
                    // Requests a code after two local checks: the input must parse as a number,
                    // and the exact string 13000000000 is refused with the super_phone message.
                    // The area code comes from model.areaCode, not from the displayed user's
                    // area_code.
                    Button(
                        onClick = {
                            val phone = StringUtils.parseNumberOrNull(sendPhoneState.value)
                            if (phone == null) {
                                ToastUtils.show(context.getString(R.string.phone_error))
                                return@Button
                            }
                            if (sendPhoneState.value == "13000000000") {
                                ToastUtils.show(context.getString(R.string.super_phone))
                                return@Button
                            }
                            model.sendCodePriorityWeChat(
                                phone = sendPhoneState.value,
                                areaCode = model.areaCode.value,
                                channel = "reset"
                            ) { delivery ->
                                wechatTargetName.value = delivery
                                // A delivery value of exactly wechat_mp selects the WeChat notice;
                                // any other value, including an empty one, falls back to the
                                // SMS-sent message.
                                val tips = context.getString(
                                    if (delivery == "wechat_mp") R.string.wechat_code_sent_to_mp_notice
                                    else R.string.send_sms_success
                                )
                                ToastUtils.show(tips)
                                // Starts a 60-step countdown whose tick callback writes each value
                                // into countdown. This disables the button and dims its colour
                                // until onFinish sets countdown back to 0.
                                model.countDownCoroutines(
                                    60,
                                    { second -> setCountdown(second) },
                                    onFinish = { setCountdown(0) }
                                )
                            }
                        },
                        enabled = countdown == 0,
                        modifier = Modifier.padding(start = 10.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (countdown == 0) COLOR_579647 else COLOR_579647.copy(
                                alpha = 0.5f
                            ),
                            contentColor = Color.Gray
                        )
                    ) {
                        // While counting, the label shows the last value the tick callback set
                        // followed by " s", for example "42 s"; at 0 it shows the send string.
                        Text(
                            text = if (countdown > 0) "$countdown s" else context.getString(R.string.send),
                            color = COLOR_WHITE,
                            fontSize = 18.sp
                        )
                    }
                }
                // Appears only after a send has succeeded, because wechatTargetName is written
                // solely in the send callback.
                if (wechatTargetName.value.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    AGVerifyCodeDeliveryBanner(
                        targetName = wechatTargetName.value
                    )
                }
                Spacer(Modifier.height(8.dp))
                // Password is masked with PasswordVisualTransformation unless the shared
                // visibility flag is set.
                OutlinedTextField(
                    value = newPasswordState.value,
                    onValueChange = { newPasswordState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.new_password)) },
                    trailingIcon = {
                        val icon =
                            if (isPasswordVisible.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
                        IconButton(onClick = { isPasswordVisible.value = !isPasswordVisible.value }) {
                            Icon(imageVector = icon, contentDescription = "")
                        }
                    },
                    visualTransformation = if (isPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                )
                Spacer(Modifier.height(8.dp))
                // Uses the same visibility flag and icon logic as the new-password field, so the
                // two fields always show the same masking.
                OutlinedTextField(
                    value = confirmPasswordState.value,
                    onValueChange = { confirmPasswordState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.confirm_password)) },
                    trailingIcon = {
                        val icon =
                            if (isPasswordVisible.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
                        IconButton(onClick = { isPasswordVisible.value = !isPasswordVisible.value }) {
                            Icon(imageVector = icon, contentDescription = "")
                        }
                    },
                    visualTransformation = if (isPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                )
                Spacer(Modifier.height(8.dp))
                // Tells the user about the six-character minimum that the reset button enforces on
                // the new password.
                Text(text = stringResource(R.string.password_min_6_char)
                    , style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(16.dp))
                // Checks run in order: the two passwords must match first, then the code must have
                // at least 4 characters and the password at least 6. For example, code "123" with
                // matching passwords "abcdef" fails the second check and shows password_too_short,
                // even though the password itself is long enough.
                Button(
                    onClick = {
                        if (newPasswordState.value != confirmPasswordState.value) {
                            ToastUtils.showRes(R.string.passwords_do_not_match)
                            return@Button
                        }
                        if (phoneState.value.length < 4 || newPasswordState.value.length < 6) {
                            ToastUtils.showRes(R.string.password_too_short)
                            return@Button
                        }
                        model.forgetPassword(
                            code = phoneState.value,
                            password = newPasswordState.value
                        ) {
                            ToastUtils.showRes(R.string.password_reset_success)
                            // Closes the hosting activity so the user returns to the previous
                            // screen after the success toast.
                            activity.finish()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = { Text(stringResource(R.string.reset_password)) }
                )
            }
        }
    )
}
