/*
 * Hosts the forgot-password screen in the app's Compose theme, giving it two activity-scoped view
 * models and the activity, and asks userViewModel for user info each time the activity resumes.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.ui.screen.ForgotPasswordScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.ForgotPasswordViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGBaseActivity::class)
class ForgotPasswordActivity : Hilt_ForgotPasswordActivity() {

    private val viewModel by viewModels<ForgotPasswordViewModel>()
    /**
     * The screen and onResume both use this same instance.
     */
    private val userViewModel by viewModels<AGUserViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AGThemeCompose(content = {
                ForgotPasswordScreen(viewModel, userViewModel, this)
            })
        }
    }

    override fun onResume() {
        // Runs on first show and on each return to this activity, so the request repeats every
        // time.
        super.onResume()

        // Requests the user info; the callback ignores the result.
        userViewModel.getUserInfo {
        }
    }

}
