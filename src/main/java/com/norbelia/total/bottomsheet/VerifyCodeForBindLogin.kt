/*
 * Triggers bind login for a complete code: a length of six fires at once, a length of four after a
 * 600 ms delay.
 */
package com.norbelia.total.bottomsheet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun verifyCodeForBindLogin(
    isAutoVerifying: Boolean,
    isAgree: MutableState<Boolean>,
    phone: String,
    code: String,
    triggerBindLogin: (String) -> Unit
) {
    // Returns early while auto-verifying, before agreement, or for phones of six characters or
    // fewer.
    if (isAutoVerifying || !isAgree.value || phone.length <= 6) return
    if (code.length == 6) {
        triggerBindLogin(code)
        return
    }
    if (code.length != 4) return
    delay(600)
    if (code.length != 4) return
    triggerBindLogin(code)
}
