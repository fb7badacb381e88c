/*
 * Provides the shared building blocks of the login and bind sheets. SheetField binds an
 * OutlinedTextField to a caller-owned MutableState; non-password text is trimmed on every
 * keystroke, and passwords are masked but kept as typed. CodeField puts a code field beside a send
 * button. The caller's send lambda gets an onSent callback, and the 60-second countdown starts
 * only if send calls it, so a failed send leaves the button enabled. SheetButton is a full-width
 * button with a string-resource label.
 */
package com.norbelia.total.bottomsheet

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.viewmodel.AGLoginViewModel

/** Shared pieces of the login / bind sheets: one text field, and a field with its send-code button. */
@Composable
internal fun SheetField(
    state: MutableState<String>,
    label: Int,
    password: Boolean = false,
    modifier: Modifier = Modifier,
) {
    OutlinedTextField(
        value = state.value, onValueChange = { state.value = if (password) it else it.trim() }, label = { Text(stringResource(label)) },
        singleLine = true, modifier = modifier.fillMaxWidth().padding(vertical = 4.dp),
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (password) KeyboardType.Password else KeyboardType.Text),
    )
}

/** Code field with a send button that counts down 60 s after [send] reports the code sent. */
@Composable
internal fun CodeField(
    code: MutableState<String>,
    left: MutableState<Int>,
    vm: AGLoginViewModel,
    send: (onSent: () -> Unit) -> Unit,
) {
    Row {
        SheetField(code, R.string.verification_code, modifier = Modifier.weight(1f))
        // Each tick's value is written to left, and the button stays disabled until left is 0 or
        // less. left is owned by the sheet, so one countdown is shared by every code field in that
        // sheet.
        TextButton(enabled = left.value <= 0, onClick = {
            send { vm.countDownCoroutines(60, onTick = { left.value = it }) }
        }) {
            // While counting, the label shows the remaining seconds through the resend_in_seconds
            // format string.
            Text(
                if (left.value > 0) stringResource(R.string.resend_in_seconds, left.value)
                else stringResource(R.string.send_code)
            )
        }
    }
}

@Composable
internal fun SheetButton(text: Int, enabled: Boolean = true, onClick: () -> Unit) {
    Button(onClick = onClick, enabled = enabled, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(stringResource(text))
    }
}
