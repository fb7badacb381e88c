/*
 * Hosts the withdrawal screen and loads its data. onCreate sets a white status bar, shows
 * WithDrawScreen inside the app theme, then asks the view model to refresh. The screen receives
 * the login callback's success and failure handlers. When login succeeds, the same refresh runs
 * again; when it fails, a cancel toast is shown.
 */
package com.norbelia.total.activity.integral

import com.norbelia.total.activity.base.AGBaseActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.norbelia.total.R
import com.norbelia.total.activity.ui.screen.WithDrawScreen
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGLoginMigrationHelper
import com.norbelia.total.utils.StatusBarUtil
import com.norbelia.total.viewmodel.AGWithdrawViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils

@AndroidEntryPoint(AGBaseActivity::class)
class WithDrawActivity : Hilt_WithDrawActivity() {
    val viewModel: AGWithdrawViewModel by viewModels()

    /**
     * Built once with the activity. A login success re-runs initData so the screen reloads with
     * the new session. A failure only shows the cancel message and leaves the current data as it
     * is.
     */
    private val loginCallback: LoginCallback =
        AGLoginMigrationHelper.createLoginCallback(
            this,
            { _ ->
                initData()
            },
            { _ ->
                ToastUtils.show(R.string.login_cancel)
            }
        )

    private fun initData() {
        viewModel.refresh(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.white(this)

        setContent {
            setComposeContent(activity = this)
        }
        // Starts the first load after the content is set, so the screen is already composed when
        // the view model's state arrives.
        initData()
    }

    companion object {

        @Composable
        private fun setComposeContent(activity: WithDrawActivity) {
            AGThemeCompose {
                // Passes the callback's handlers as member references, so the screen reports login
                // results straight to loginCallback.
                WithDrawScreen(
                    activity,
                    activity.viewModel,
                    activity.loginCallback::onSuccess,
                    activity.loginCallback::onFailure
                )
            }
        }
    }
}
