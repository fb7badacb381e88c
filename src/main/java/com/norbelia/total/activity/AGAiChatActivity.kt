/*
 * Shows the AI chat Compose screen inside the app theme, passing it this activity and an
 * activity-scoped view model, and calls loadIntegral on that view model each time the activity
 * resumes.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGAiViewModel
import com.norbelia.total.activity.base.AGBaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGBaseActivity::class)
class AGAiChatActivity : Hilt_AGAiChatActivity() {

    private val viewModel: AGAiViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AGThemeCompose {
                AIChatScreen(viewModel, this@AGAiChatActivity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first after onCreate, so the load repeats
        // whenever the user comes back to this screen.
        viewModel.loadIntegral()
    }
}
