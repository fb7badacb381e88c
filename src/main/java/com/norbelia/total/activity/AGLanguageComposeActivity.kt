/*
 * Shows the language screen in Compose inside the app theme and passes it the ViewModel and this
 * activity. Hilt generates the base class.
 */
package com.norbelia.total.activity

import com.norbelia.total.activity.base.AGBaseActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.activity.ui.screen.LanguageScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGLanguageViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGBaseActivity::class)
class AGLanguageComposeActivity : Hilt_AGLanguageComposeActivity() {

    /**
     * The ViewModel is created on first access and kept in the activity's ViewModel store across
     * configuration changes.
     */
    val viewModel: AGLanguageViewModel by viewModels<AGLanguageViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // This call must come first, because the Hilt-generated base performs injection here
        // before the content is built.
        super.onCreate(savedInstanceState)

        setContent {
            AGThemeCompose {
                LanguageScreen(viewModel, this@AGLanguageComposeActivity)
            }
        }
    }

}
