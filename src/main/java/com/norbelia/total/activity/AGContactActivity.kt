/*
 * Shows the contact screen inside the app theme, passing it a back callback, a feedback callback,
 * the activity's view model and the app package name. Both callbacks end by finishing the
 * activity. The options menu hooks add nothing and claim every event.
 */
package com.norbelia.total.activity

import dagger.hilt.android.AndroidEntryPoint
import com.norbelia.total.activity.base.AGBaseActivity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.viewmodel.AGContactViewModel

@AndroidEntryPoint(AGBaseActivity::class)
class AGContactActivity : Hilt_AGContactActivity() {

    private val viewModel: AGContactViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AGThemeCompose {
                ContactScreen(
                    // back
                    {
                        finish()
                    },
                    // open feedback, then close this screen
                    {
                        AGSettingPageUtils.feedBack(this)
                        finish()
                    },
                    viewModel,
                    this.packageName
                )
            }
        }
    }

    /**
     * Returns true without adding items, so the menu counts as shown but stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    /**
     * Every selection is reported as handled, so the superclass's default handling never runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return true
    }
}
