/*
 * Shows the personalized settings screen: onCreate sets Compose content that wraps
 * AGPersonalizedSettingScreen in AGThemeCompose.
 */
package com.norbelia.total.activity

import com.norbelia.total.activity.base.AGBaseActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.norbelia.total.activity.ui.screen.AGPersonalizedSettingScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGBaseActivity::class)
open class AGPersonalizedSettingActivity : Hilt_AGPersonalizedSettingActivity() {
    @Composable
    fun composeSettingScreen() {
        AGThemeCompose {
            // The qualified this passes the activity itself rather than any receiver of the theme
            // lambda.
            AGPersonalizedSettingScreen( activity = this@AGPersonalizedSettingActivity )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { composeSettingScreen() }
    }
}
