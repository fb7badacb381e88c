/*
 * Gets an activity-scoped currency view model, asks it to load data with this activity as context,
 * then shows CurrencyScreen in the app theme with the same model and activity.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.activity.base.AGBaseActivity
import dagger.hilt.android.AndroidEntryPoint
import com.norbelia.total.activity.currency.CurrencyScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGCurrencyViewModel

@AndroidEntryPoint(AGBaseActivity::class)
class AGCurrencyActivity : Hilt_AGCurrencyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel: AGCurrencyViewModel by viewModels()
        // Called before setContent, so the load is requested before the first composition.
        viewModel.getData(this)
        setContent {
            AGThemeCompose {
                CurrencyScreen(viewModel, this)
            }
        }
    }
}
