/*
 * Hosts the password-setting Compose screen inside the app theme, handing it the activity's view
 * model and the activity itself.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.norbelia.total.activity.ui.screen.SetPasswordScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGSetPasswordViewModel
import com.norbelia.total.activity.base.AGBaseActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * This Hilt form names AGBaseActivity explicitly, so the class extends Hilt_SetPasswordActivity,
 * which Hilt builds on AGBaseActivity to perform injection.
 */
@AndroidEntryPoint(AGBaseActivity::class)
class SetPasswordActivity : Hilt_SetPasswordActivity() {

    /**
     * Created lazily on first access and kept across configuration changes.
     */
    private val viewModel: AGSetPasswordViewModel by viewModels()

    @Composable
    private fun createThemedContent() {

        AGThemeCompose {
            SetPasswordScreen(viewModel, this@SetPasswordActivity)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            createThemedContent()
        }
    }
}
