/*
 * Shows a popup on XPopup's BasePopupView that offers up to two upgrade paths and a cancel button,
 * all drawn with Jetpack Compose inside the inflated layout. When the popup sets itself up,
 * initView finds the ComposeView in the layout and passes it to setComposeContent, which installs
 * the Compose content. The pay section appears only when PayFeatures is enabled. The feature
 * section appears only when VipFeatures is enabled and the build is not lite. Each section's
 * button reports to the VipTipsListener and then dismisses the popup, while cancel only dismisses.
 */
package com.norbelia.total.dialog

import android.content.Context
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import com.norbelia.total.utils.AdminConfig
import com.lxj.xpopup.core.BasePopupView
import config.AppBuild
import config.VipFeatures
import listener.VipTipsListener
import pay.PayFeatures
import theme.AppColors

/**
 * 开通VIP提示 PopupWindow
 */
class OpenVipTipsPopupwindows(
    context: Context,
    val listener: VipTipsListener,
    val funName: String,

) : BasePopupView(context) {

    /**
     * Names the layout that BasePopupView inflates; it is expected to contain a ComposeView with
     * the id composeView, which initView looks up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.popup_open_vip_tips
    }

    /**
     * Calls super first so the base popup finishes its own setup, then stores the ComposeView
     * before building content; composeView is lateinit, so reading it before this runs throws.
     */
    override fun initView() {
        super.initView()
        composeView = findViewById(R.id.composeView)
        setComposeContent(composeView)
    }

    /**
     * Builds the whole dialog body: a rounded, padded box holding a centred column of sections
     * whose presence depends on feature flags.
     */
    private fun setComposeContent(view: ComposeView) {

        view.setContent {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(AppColors.background())
                    .padding(20.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {

                    // Pay section: a title, optional privileges text taken from AdminConfig, and
                    // the open-VIP button.
                    if (PayFeatures.isEnabled()) {


                        Text(
                            text = stringResource(id = R.string.pay_vip_title),
                            color = AppColors.text(),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )

                        // params may be null; the privileges text shows only when params and
                        // vip_membership_privileges are both non-null and the text is not empty,
                        // so a null or empty value leaves the title followed directly by the 20 dp
                        // gap.
                        val params = AdminConfig.params
                        val vipMembershipPrivileges = params?.vip_membership_privileges
                        if (vipMembershipPrivileges != null) {
                            if (vipMembershipPrivileges.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(10.dp))
                                Text(
                                    text = vipMembershipPrivileges,
                                    color = AppColors.text(),
                                    fontSize = 14.sp
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(20.dp))

                        // Confirm path: notifies the listener first, then closes the popup.
                        Button(
                            onClick = {
                                listener.onConfirm()
                                dismiss()
                            },
                            shape = RoundedCornerShape(7.dp),
                            colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.text())

                        ) {
                            Text(text = stringResource(id = R.string.open_vip))
                        }


                    }

                    // Divider only when both sections are shown
                    if (VipFeatures.isEnabled()) {
                        // These nested checks repeat the conditions of the pay section above and
                        // the feature section below. For example, with VipFeatures enabled, a
                        // non-lite build and PayFeatures disabled, only the feature section shows
                        // and no divider is drawn.
                        if (!AppBuild.isLite()) {
                            if (PayFeatures.isEnabled()) {
                                Spacer(modifier = Modifier.height(30.dp))
                                Divider(
                                    color = AppColors.text()
                                )
                                Spacer(modifier = Modifier.height(30.dp))
                            }
                        }
                    }



                    // Feature section, shown under the same VipFeatures and non-lite conditions as
                    // the divider check but regardless of PayFeatures.
                    if (VipFeatures.isEnabled()) {
                        if (!AppBuild.isLite()) {

                            Text(
                                text = stringResource(id = R.string.vip_features_title),
                                color = AppColors.text(),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(
                                text =
                                if (!TextUtils.isEmpty(funName)) {
                                    // A non-empty funName picks the function-specific tips string,
                                    // and an empty funName picks the generic one.
                                    stringResource(id = R.string.vip_features_tips_for_function)
                                } else {
                                    stringResource(id = R.string.vip_features_tips)
                                },
                                color = AppColors.text(),
                                fontSize = 14.sp
                            )

                            Spacer(modifier = Modifier.height(20.dp))

                            // Secondary path: calls onSecondary on the listener, then dismisses.
                            Button(
                                onClick = {
                                    listener.onSecondary()
                                    dismiss()
                                },
                                shape = RoundedCornerShape(7.dp),
                                colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.text())
                            ) {
                                Text(text = stringResource(id = R.string.vip_features_action))
                            }

                        }
                    }

                    Spacer(modifier = Modifier.height(30.dp))

                    // Cancel is shown in every flag combination and only dismisses, so the
                    // listener is not told about a cancel; with both flags off, this spacer and
                    // button are all that remain in the column.
                    TextButton(
                        onClick = { dismiss() },
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = AppColors.text()
                        )
                    ) {
                        Text(text = stringResource(id = R.string.cancel))
                    }
                }
            }
        }
    }


    /**
     * Assigned in initView, so it is only readable after the popup has been set up.
     */
    lateinit var composeView: ComposeView


}
