/*
 * Hosts the theme screen inside the app's Compose theme wrapper, passing it an activity-scoped
 * ThemeViewModel and the activity itself.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.ui.screen.AGThemeScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.ThemeViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Injection depends on the Hilt_ superclass, whose base class is AGBaseActivity.
 */
@AndroidEntryPoint(AGBaseActivity::class)
class AGThemeComposeActivity : Hilt_AGThemeComposeActivity() {
    /**
     * Created lazily on its first access, inside setContent, and kept across configuration
     * changes.
     */
    val viewModel by viewModels<ThemeViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AGThemeCompose(content = {
                AGThemeScreen(viewModel, this)
            })
        }
    }
}
