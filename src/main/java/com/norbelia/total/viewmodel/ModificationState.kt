package com.norbelia.total.viewmodel

import androidx.annotation.StringRes

/** State of a modify-email / modify-phone flow, shown by its screen. */
sealed class ModificationState {
    object Idle : ModificationState()
    object Loading : ModificationState()
    object CodeSent : ModificationState()
    object Success : ModificationState()
    data class Error(@StringRes val messageId: Int) : ModificationState()
    data class ErrorStrMsg(val message: String) : ModificationState()
}
