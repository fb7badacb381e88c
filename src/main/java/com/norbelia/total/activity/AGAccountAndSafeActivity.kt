/*
 * Shows the account-and-safety screen and closes it when a SignOut event arrives over EventBus.
 * Both view models are scoped to this activity. They are handed, together with the activity
 * itself, to AccountAndSafeScreen.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.ui.screen.AccountAndSafeScreen
import com.norbelia.total.bean.SignOut
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.AccountAndSafeViewModel
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(AGBaseActivity::class)
class AGAccountAndSafeActivity : Hilt_AGAccountAndSafeActivity() {

    val viewModel: AccountAndSafeViewModel by viewModels()

    val userViewModel: AGUserViewModel by viewModels()


    @Composable
    private fun composeAccountAndSafeScreen() {
        AGThemeCompose {
            AccountAndSafeScreen(viewModel, userViewModel, this)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            composeAccountAndSafeScreen()
        }
    }

    /**
     * EventBus calls this on the main thread for each posted SignOut, but only while this instance
     * is registered. Finishing takes the screen off the back stack once the user has signed out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignOut(e: SignOut) {
        finish()
    }
}
