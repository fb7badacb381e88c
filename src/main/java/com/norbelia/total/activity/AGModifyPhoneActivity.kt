/*
 * Shows the phone-change screen the same way: a Compose tree inside AGThemeCompose gets this
 * activity's own view model instances, and closes the activity through the lambda it is given.
 */
package com.norbelia.total.activity

import com.norbelia.total.activity.base.AGBaseActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.activity.ui.screen.AGModifyPhoneScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGModifyPhoneViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * The argument sets AGBaseActivity as the superclass of Hilt_AGModifyPhoneActivity.
 */
@AndroidEntryPoint(AGBaseActivity::class)
class AGModifyPhoneActivity : Hilt_AGModifyPhoneActivity() {

    private val viewModel: AGModifyPhoneViewModel by viewModels()
    /**
     * Scoped to this activity, so it is a separate instance from any AGUserViewModel held by
     * another activity.
     */
    private val userViewModel: AGUserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGThemeCompose {
                // The screen decides when to call this lambda, which ends the activity.
                AGModifyPhoneScreen(viewModel, userViewModel) { finish() }
            }
        }
    }
}
