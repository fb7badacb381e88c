/*
 * Lets the user change the account email by confirming a verification code, using state held in
 * AGModifyEmailViewModel. The typed email and code live in local Compose state and are passed as
 * arguments to sendEmailCode and modifyEmail. The view model's modificationState, userInfo and
 * countdown flows drive what is shown. A LaunchedEffect turns each new modificationState into a
 * one-off toast. On Success it refreshes user info through AGUserViewModel and then calls
 * onFinish.
 */
package com.norbelia.total.activity.ui.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.R
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.viewmodel.AGModifyEmailViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.ModificationState

import unnamed.ToastUtils

@Composable
fun AGModifyEmailScreen(
    viewModel: AGModifyEmailViewModel,
    userInfoViewModel: AGUserViewModel,
    onFinish: () -> Unit
) {
    // Both fields start empty and survive recomposition only through remember. The view model
    // receives their values only when a button is pressed.
    val email = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }

    val modificationState by viewModel.modificationState.collectAsState()
    val userInfo by viewModel.userInfo.collectAsState()
    val countdown by viewModel.countdown.collectAsState()

    // 只要 modificationState 为 CodeSent, 就展示验证码输入框
    val codeSent = remember { mutableStateOf(false) }

    // The effect restarts only when modificationState changes to an unequal value. Toasts and
    // navigation therefore fire once per transition, not on every recomposition.
    LaunchedEffect(modificationState) {
        when (modificationState) {
            is ModificationState.CodeSent -> {
                // codeSent is only ever set to true. The code field stays visible after a later
                // Error is reset, so the user can retry without requesting a new code.
                codeSent.value = true
                ToastUtils.show(R.string.verification_code_sent)
            }
            is ModificationState.Success -> {
                ToastUtils.show(R.string.email_modified_successfully)
                // onFinish is passed as getUserInfo's callback, so the screen closes only when
                // that refresh invokes it.
                userInfoViewModel.getUserInfo { onFinish() }
            }
            is ModificationState.Error -> {
                // The explicit cast is needed because a property delegated with by cannot be
                // smart-cast after the is check.
                ToastUtils.show((modificationState as ModificationState.Error).messageId)
                // Resetting moves the key away from the error state. A repeat of an equal error
                // can then change the key again and raise another toast.
                viewModel.resetModificationState()
            }

            is ModificationState.ErrorStrMsg -> {
                ToastUtils.showText((modificationState as ModificationState.ErrorStrMsg).message)
                viewModel.resetModificationState()
            }

            else -> Unit
        }
    }

    AGBack(R.string.modify_email,
        content = {
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // When userInfo is null, the whole current-email block is skipped. The ?: "" below
            // covers the same no-smart-cast limitation.
            if (userInfo != null) {
                Text(
                    text = stringResource(R.string.current_email),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = userInfo?.email ?: "",
                    fontSize = 20.sp,
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            OutlinedTextField(
                value = email.value,
                onValueChange = { email.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.new_email)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                singleLine = true
            )

            Spacer(modifier = Modifier.height(8.dp))

            // 邮箱非空时展示发送验证码按钮
            AnimatedVisibility(visible = !email.value.isBlank()) {
                // The button is usable only when countdown is 0 and no request is Loading. For
                // example, countdown 30 disables it and the label shows the resend text with 30.
                // At 0 it is enabled and shows send_code.
                Button(
                    onClick = { viewModel.sendEmailCode(email.value) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = countdown == 0 && modificationState !is ModificationState.Loading
                ) {
                    Text(
                        text = if (countdown > 0)
                            stringResource(R.string.resend_in_seconds, countdown)
                        else
                            stringResource(R.string.send_code)
                    )
                }
            }

            // 验证码输入框只在 codeSent=true 时才出现
            AnimatedVisibility(visible = codeSent.value) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Spacer(modifier = Modifier.height(8.dp))
                    OutlinedTextField(
                        value = code.value,
                        onValueChange = { code.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.verification_code)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // This button is disabled only while Loading, not by countdown, so it can be
                    // pressed during a resend countdown. The current email and code values are
                    // sent as they stand.
                    Button(
                        onClick = {
                            viewModel.modifyEmail(email.value, code.value)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = modificationState !is ModificationState.Loading
                    ) {
                        Text(stringResource(R.string.modify_email))
                    }
                }
            }

            // The spinner uses the same Loading condition that disables both buttons.
            if (modificationState is ModificationState.Loading) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(top = 16.dp)
                )
            }
        }
    })
}
