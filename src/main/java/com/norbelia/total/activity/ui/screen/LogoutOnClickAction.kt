/*
 * Confirm handler for a logout dialog that signs the user out and then clears the shared Compose
 * login flag and user; cancel and small-button clicks keep the interface defaults.
 */
package com.norbelia.total.activity.ui.screen

import android.content.Context
import androidx.compose.runtime.MutableState
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.dialog.common.ViewEntente
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.viewmodel.AGUserViewModel

private class LogoutOnClickAction(
    private val actualUserViewModel: AGUserViewModel?,
    private val context: Context,
    private val isLoginState: MutableState<Boolean>,
    private val localUser: MutableState<AGV2UserInfo?>
) : ViewEntente.OnClickAction {
    override fun onAffirm() {
        // If a view model is present, logout goes through it with the context; otherwise
        // AGV2UserUtils signs out directly.
        if (actualUserViewModel != null) {
            actualUserViewModel.logout(context)
        } else {
            AGV2UserUtils.signOut()
        }
        isLoginState.value = false
        localUser.value = null
    }

    override fun onCancel() {
        super.onCancel()
    }

    override fun onSmallClick() {
        super.onSmallClick()
    }
}
