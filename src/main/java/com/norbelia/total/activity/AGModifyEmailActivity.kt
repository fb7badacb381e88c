/*
 * Shows the email-change screen: onCreate sets a Compose tree, wrapped in AGThemeCompose, that
 * receives two activity-scoped view models and a callback that finishes the activity.
 */
package com.norbelia.total.activity

import com.norbelia.total.activity.base.AGBaseActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.activity.ui.screen.AGModifyEmailScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGModifyEmailViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * With this argument, Hilt makes Hilt_AGModifyEmailActivity extend AGBaseActivity, and injection
 * runs inside super.onCreate.
 */
@AndroidEntryPoint(AGBaseActivity::class)
class AGModifyEmailActivity : Hilt_AGModifyEmailActivity() {

    /**
     * Created lazily on first read, which happens during composition, and retained across
     * configuration changes.
     */
    private val viewModel: AGModifyEmailViewModel by viewModels()
    private val userViewModel: AGUserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGThemeCompose {
                AGModifyEmailScreen(viewModel, userViewModel) { finish() }
            }
        }
    }
}
