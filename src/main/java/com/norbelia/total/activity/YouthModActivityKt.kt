/*
 * Keeps a youth mode on/off flag in MMKV, and changing it in either direction requires a 4-digit
 * PIN. Tapping the switch does not flip it directly. It opens PinDialog in CREATE mode when no PIN
 * is stored yet, or in VERIFY mode otherwise. The mode is toggled and saved only when the dialog
 * reports success. Other code can read the saved flag through YouthModActivity.isYouthMode().
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.ui.Alignment
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.components.AGThemeCompose
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.tencent.mmkv.MMKV

// ============================================================
// PIN dialog
// ============================================================

private const val KEY_YOUTH_MODE = "youth_mode"
/**
 * The PIN is stored as a plain digit string. A missing or empty value counts as no PIN, which is
 * how the screen decides between CREATE and VERIFY.
 */
private const val KEY_YOUTH_MODE_PIN = "youth_mode_pin"

/**
 * The dialog never closes itself. onSuccess and onDismiss only notify the caller, which must drop
 * the dialog from composition. In CREATE mode the PIN is saved before onSuccess runs, so creating
 * the first PIN also toggles the mode in the same step.
 */
@Composable
private fun PinDialog(
    action: PinAction,
    verifyOn: Boolean,
    onDismiss: () -> Unit,
    onSuccess: () -> Unit
) {
    // While the dialog stays composed, the typed values and error survive recomposition. Once the
    // caller removes the dialog, they are discarded, so each new opening starts empty.
    val mmkv = remember { MMKV.defaultMMKV() }
    val pin = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }

    // verifyOn only changes the title, and only for VERIFY. The screen passes !on, so it is true
    // when the user is turning the mode on.
    val title = stringResource(
        when (action) {
            PinAction.CREATE -> R.string.youth_mode_pin_create
            PinAction.VERIFY -> if (verifyOn) R.string.youth_mode_pin_verify_on else R.string.youth_mode_pin_verify_off
        }
    )
    val pinHint = stringResource(R.string.youth_mode_pin_hint)
    val confirmHint = stringResource(R.string.youth_mode_pin_confirm_hint)
    // These strings are resolved here because stringResource is composable and cannot be called
    // inside the onClick lambda below.
    val tooShort = stringResource(R.string.youth_mode_pin_too_short)
    val mismatch = stringResource(R.string.youth_mode_pin_mismatch)
    val wrongPin = stringResource(R.string.youth_mode_pin_error)
    val confirmLabel = stringResource(R.string.confirm)
    stringResource(R.string.cancel)

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                OutlinedTextField(
                    value = pin.value,
                    onValueChange = { v ->
                        // Only accept up to 4 digits
                        if (v.length <= 4 && v.all { it.isDigit() }) {
                            // A rejected edit keeps the previous value. For example, typing "12a"
                            // leaves "12", and pasting "12345" is ignored entirely. Any accepted
                            // edit clears a shown error.
                            pin.value = v
                            error.value = ""
                        }
                    },
                    label = { Text(pinHint) },
                    modifier = Modifier.fillMaxWidth(),
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true
                )
                // The confirm field appears only when creating. In VERIFY mode, confirm stays
                // empty and unused.
                if (action == PinAction.CREATE) {
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = confirm.value,
                        onValueChange = { v ->
                            if (v.length <= 4 && v.all { it.isDigit() }) {
                                confirm.value = v
                                error.value = ""
                            }
                        },
                        label = { Text(confirmHint) },
                        modifier = Modifier.fillMaxWidth(),
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true
                    )
                }
                // An empty error string means there is nothing to show.
                if (error.value.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = error.value,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    when (action) {
                        PinAction.CREATE -> {
                            // Input is capped at 4 digits, so this check effectively requires
                            // exactly 4. It runs before the match check, so "12" typed in both
                            // fields reports too short rather than success.
                            if (pin.value.length < 4) {
                                error.value = tooShort
                            } else if (pin.value != confirm.value) {
                                error.value = mismatch
                            } else {
                                mmkv.encode(KEY_YOUTH_MODE_PIN, pin.value)
                                onSuccess()
                            }
                        }
                        PinAction.VERIFY -> {
                            // A missing PIN decodes as "". The check is an exact string
                            // comparison.
                            val stored = mmkv.decodeString(KEY_YOUTH_MODE_PIN, "")
                            if (pin.value == stored) {
                                onSuccess()
                            } else {
                                error.value = wrongPin
                            }
                        }
                    }
                }
            ) {
                Text(confirmLabel)
            }
        }
    )
}

/** Youth mode switch; turning it on or off needs the PIN (created the first time). */
class YouthModActivity : AGBaseActivity() {
    companion object {
        /**
         * Returns false until the flag has been written at least once.
         */
        fun isYouthMode(): Boolean = MMKV.defaultMMKV().decodeBool(KEY_YOUTH_MODE, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AGThemeCompose { YouthModScreen() } }
    }
}

@Composable
private fun YouthModScreen() {
    // The initial value is read from storage once. After that, it is kept in step by writing to
    // storage on each successful toggle.
    val on = remember { mutableStateOf(YouthModActivity.isYouthMode()) }
    val action = remember { mutableStateOf<PinAction?>(null) }
    AGBack(titleRes = R.string.youth_mode, content = {
        Row(Modifier.fillMaxWidth().padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.youth_mode), Modifier.weight(1f))
            // The new checked value is ignored, so the switch keeps showing on.value until a PIN
            // succeeds. Cancelling the dialog leaves it unchanged.
            Switch(checked = on.value, onCheckedChange = {
                val hasPin = !MMKV.defaultMMKV().decodeString(KEY_YOUTH_MODE_PIN, "").isNullOrEmpty()
                action.value = if (hasPin) PinAction.VERIFY else PinAction.CREATE
            })
        }
    })
    // The dialog is shown while an action is pending. Setting the action back to null removes the
    // dialog and discards what was typed.
    action.value?.let { a ->
        PinDialog(a, verifyOn = !on.value, onDismiss = { action.value = null }) {
            // The value is flipped first, so encode stores the new state. Then the dialog is
            // closed.
            on.value = !on.value
            MMKV.defaultMMKV().encode(KEY_YOUTH_MODE, on.value)
            action.value = null
        }
    }
}
