/*
 * Hosts the change-password screen inside the app's Compose theme wrapper, giving it an
 * activity-scoped AGChangePasswordViewModel and the activity itself as its two arguments.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.ui.screen.ChangePasswordScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGChangePasswordViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGBaseActivity::class)
class ChangePasswordActivity : Hilt_ChangePasswordActivity() {

    /**
     * Resolved lazily and scoped to this activity, so its state outlives rotation.
     */
    private val viewModel by viewModels<AGChangePasswordViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGThemeCompose(content = {
                ChangePasswordScreen(viewModel, this)
            })
        }
    }
}
