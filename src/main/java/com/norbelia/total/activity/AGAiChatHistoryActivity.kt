/*
 * Shows the AI chat history screen. On creation it sets Compose content that wraps
 * AiChatHistoryScreen in AGThemeCompose, passing it the activity-scoped AGAiViewModel and the
 * activity itself.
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
class AGAiChatHistoryActivity : Hilt_AGAiChatHistoryActivity() {

    /**
     * Created lazily on first access and kept across configuration changes.
     */
    private val viewModel: AGAiViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGThemeCompose {
                AiChatHistoryScreen(
                    viewModel = viewModel,
                    activity = this@AGAiChatHistoryActivity
                )
            }
        }
    }

}
