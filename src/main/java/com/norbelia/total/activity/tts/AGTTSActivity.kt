/*
 * Hosts a Compose text-to-speech screen with a title bar, a back action and a trailing chip that
 * shows the user integral value. The activity gets its view model from viewModels, calls init in
 * onCreate and calls fetchUserIntegral on every resume. The composables reach that view model, and
 * finish, through the activity reference passed down to them. The chip shows a formatted value, or
 * a fallback text when the value is null. Tapping it sends a logged-out user to login; otherwise
 * it opens the integral page and requests a refresh.
 */
package com.norbelia.total.activity.tts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.tts.screen.AGTTSScreen
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.ui.compose.AGBackString
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGLoginMigrationHelper
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.StatusBarUtil
import com.norbelia.total.viewmodel.AGTTSViewModel

class AGTTSActivity : AGBaseActivity() {

    val viewModel by viewModels<AGTTSViewModel>()

    override val actionBarAndStatusBar: ActionBarAndStatusBar
        get() = ActionBarAndStatusBar.NoActionBar

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AGTTSActivity::class.java)
            // A context that is not an Activity, such as the application context, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity; an Activity context starts it in its
            // current task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.white(this)

        // viewModels keeps the same instance across configuration changes, so init can run more
        // than once on one view model when the activity is recreated.
        viewModel.init()

        setContent {
            // The activity is passed in so nested composables can read viewModel and call finish
            // for the back action.
            themedContent(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on resume updates the chip after the user returns from the login or integral
        // screens that the chip opens.
        viewModel.fetchUserIntegral()
    }
}

@Composable
private fun themedContent(activity: AGTTSActivity) {
    AGThemeCompose {
        // The remembered controller survives recomposition and is handed to AGTTSScreen for its
        // navigation.
        val navController = rememberNavController()
        AGBackString(
            title = stringResource(id = R.string.ag_tts_title),
            trailing = {
                RowContent(activity)
            },
            onBack = {
                activity.finish()
            },
            showNavigation = true,
            content = {
                AGTTSScreen(activity.viewModel, navController, activity)
            })
    }
}

@Composable
private fun RowContent(activity: AGTTSActivity) {
    val userIntegral = activity.viewModel.userIntegral.value
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.15f),
        modifier = Modifier
            .padding(end = 12.dp)
            .clickable {
                if (!AGV2UserUtils.isLogin()) {
                    AGLoginMigrationHelper.login(activity)
                } else {
                    AGSettingPageUtils.openIntegral(activity)
                    // This fetch is issued as the integral page opens; onResume fetches again when
                    // the user comes back here.
                    activity.viewModel.fetchUserIntegral()
                }
            }
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = if (userIntegral != null) {
                    // userIntegral fills the format argument of the resource string, while null
                    // selects the separate empty-text resource.
                    stringResource(id = R.string.ag_tts_user_integral, userIntegral)
                } else {
                    stringResource(id = R.string.ag_tts_user_integral_empty)
                },
                color = MaterialTheme.colorScheme.onPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}
