/*
 * Opens the app's bottom sheets: a DialogX bottom dialog holding Compose content for accepting the
 * privacy terms, and fragment-based sheets for binding email, phone or WeChat, logging in or
 * registering, and picking a video or image. The fragment sheets are shown through the given
 * activity's supportFragmentManager, each tagged with its class's simple name. Several login entry
 * points only fix the initial LoginMode and flags before passing the call on to showLogin. The
 * agreement dialog and the media picker first pass a FastClickUtils check, and show a toast and
 * open nothing when it fails.
 */
package com.norbelia.total.utils

import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.RowScope
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.norbelia.total.bean.ThirdParty
import com.norbelia.total.bottomsheet.AGBindBottomSheetDialog
import com.norbelia.total.bottomsheet.AGBindEmailBottomSheetDialog
import com.norbelia.total.bottomsheet.AGBindPhoneBottomSheetDialog
import com.norbelia.total.bottomsheet.AGChooseVideoOrImageBottomSheet
import com.norbelia.total.bottomsheet.AGLoginBottomSheetDialog
import com.norbelia.total.bottomsheet.LoginMode
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.click.FastClickUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import unnamed.PrivacyPolicyCheckbox
import unnamed.ToastUtils

object AGBottomDialogUtils {

    /**
     * isAgree belongs to the caller and is read and written both by the embedded
     * PrivacyPolicyCheckbox and by the confirm button, so the caller sees the user's choice after
     * the sheet closes.
     */
    fun showAgreeAndLogin(isAgree: MutableState<Boolean>, onAgree: () -> Unit) {
        // A tap rejected as too fast shows the click_fast toast and opens nothing.
        if (!FastClickUtils.validClick()) {
            ToastUtils.show(R.string.click_fast)
            return
        }
        BottomDialog.build()
            .apply {
                when {
                    // On large screens the sheet width is capped at 500 dp, converted to pixels
                    // for the current density; otherwise the dialog's default width applies.
                    ScreenUtil.isLargeScreen(AGBase.mContext) -> {
                        setMaxWidth(ScreenUtil.dp2px(AGBase.mContext, 500))
                    }
                }
                // The inflated layout must contain a ComposeView with id compose_view; onBind puts
                // the Compose UI into it and passes the dialog along so the button can close it.
                val customView = object : OnBindView<BottomDialog>(R.layout.layout_compose_empoty) {
                    override fun onBind(dialog: BottomDialog, v: View) {
                        v.findViewById<ComposeView>(R.id.compose_view).setContent {
                            composeDialogContent(isAgree, onAgree, dialog = dialog)
                        }
                    }

                    @Composable
                    private fun composeDialogContent(
                        isAgree: MutableState<Boolean>,
                        onAgree: () -> Unit,
                        dialog: BottomDialog
                    ) {
                        AGThemeCompose {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(MaterialTheme.colorScheme.background)
                                    .padding(horizontal = 32.dp, vertical = 16.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                PrivacyPolicyCheckbox(checked = isAgree)
                                // On tap the agreement flag is set to true before onAgree runs, so
                                // the callback sees consent even if the checkbox was left
                                // unticked; only then is the sheet dismissed.
                                OutlinedButton(
                                    onClick = {
                                        isAgree.value = true
                                        onAgree()
                                        dialog.dismiss()
                                    },
                                    shape = RoundedCornerShape(16.dp),
                                    contentPadding = PaddingValues(
                                        horizontal = 16.dp,
                                        vertical = 8.dp
                                    ),
                                    colors = ButtonDefaults.outlinedButtonColors(
                                        backgroundColor = MaterialTheme.colorScheme
                                            .primary
                                    ),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 32.dp, vertical = 16.dp)
                                        .width(IntrinsicSize.Max)
                                ) {
                                    agreeAndEnterRow()
                                }
                            }
                        }
                    }
                }
                setCustomView(customView)
            }.show()
    }

    /**
     * The sheet receives onSuccess directly and decides when to call it.
     */
    fun showBindEmail(activity: FragmentActivity, onSuccess: () -> Unit) {
        AGBindEmailBottomSheetDialog(onSuccess).also {
            it.show(
                activity.supportFragmentManager,
                AGBindEmailBottomSheetDialog::class.java.simpleName
            )
        }
    }

    fun showBindPhone(activity: FragmentActivity, onSuccess: () -> Unit) {
        AGBindPhoneBottomSheetDialog(onSuccess).also {
            it.show(
                activity.supportFragmentManager,
                AGBindPhoneBottomSheetDialog::class.java.simpleName
            )
        }
    }

    /**
     * Reuses the login sheet in QR_CODE mode with isBindWechatOnly set, so WeChat binding and
     * login share one dialog, and onBindSuccess becomes its login success callback.
     */
    fun showBindWechat(activity: FragmentActivity, onBindSuccess: () -> Unit) {
        return showLogin(
            activity = activity,
            initialMode = LoginMode.QR_CODE,
            onLoginSuccess = onBindSuccess,
            isBindWechatOnly = true
        )
    }

    /**
     * Every login variant ends here. The arguments go to AGLoginBottomSheetDialog by position, so
     * their order must match its constructor. The defaults open password mode with
     * autoShowWeChatMp off, a full login rather than bind-only, and the agreement unticked.
     */
    fun showLogin(
        activity: FragmentActivity,
        onLoginSuccess: () -> Unit,
        initialMode: LoginMode = LoginMode.PASSWORD,
        autoShowWeChatMp: Boolean = false,
        isBindWechatOnly: Boolean = false,
        initialAgree: Boolean = false
    ) {
        AGLoginBottomSheetDialog(
            onLoginSuccess,
            initialMode,
            autoShowWeChatMp,
            isBindWechatOnly,
            initialAgree
        ).also {
            it.show(activity.supportFragmentManager, AGLoginBottomSheetDialog::class.java.simpleName)
        }
    }

    /**
     * Passes LoginMode.PASSWORD explicitly, which equals showLogin's default, so this differs from
     * showLogin only by hiding the other flags.
     */
    fun showLoginEmail(
        activity: FragmentActivity,
        onLoginSuccess: () -> Unit,
        initialAgree: Boolean = false
    ) {
        showLogin(
            activity,
            onLoginSuccess,
            initialMode = LoginMode.PASSWORD,
            initialAgree = initialAgree
        )
    }

    /**
     * Same as showLoginEmail, but the sheet opens in REGISTER mode.
     */
    fun showRegister(
        activity: FragmentActivity,
        onLoginSuccess: () -> Unit,
        initialAgree: Boolean = false
    ) {
        showLogin(
            activity,
            onLoginSuccess,
            initialMode = LoginMode.REGISTER,
            initialAgree = initialAgree
        )
    }

    fun showSelectPicOrVideo(
        activity: FragmentActivity,
        onVideoClick: () -> Unit,
        onImageClick: () -> Unit
    ) {
        // The early return yields the toast call's result, so a tap that comes too fast shows
        // click_fast and no sheet.
        if (!FastClickUtils.validClick()) return ToastUtils.show(R.string.click_fast)
        AGChooseVideoOrImageBottomSheet(onVideoClick, onImageClick).also {
            it.show(
                activity.supportFragmentManager,
                AGChooseVideoOrImageBottomSheet::class.java.simpleName
            )
        }
    }

    /**
     * Unlike showBindWechat, this opens a separate binding sheet with the third-party user info
     * already in hand; the callback gets a nullable value whose content the sheet chooses.
     */
    fun startBindWechat(
        activity: FragmentActivity,
        wXUserInfo: ThirdParty,
        onBindSuccess: (it: Any?) -> Unit
    ) {
        AGBindBottomSheetDialog(wXUserInfo, onBindSuccess)
            .also { it.show(activity.supportFragmentManager, AGBindBottomSheetDialog::class.java.simpleName) }
    }
}

/**
 * Label of the agree button, drawn in onPrimary so it contrasts with the primary background set on
 * the button.
 */
@Composable
private fun RowScope.agreeAndEnterRow() {
    Text(stringResource(R.string.agree_and_enter), color = MaterialTheme.colorScheme.onPrimary)
}
