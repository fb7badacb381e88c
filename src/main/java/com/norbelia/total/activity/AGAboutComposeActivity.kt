/*
 * Hosts the My account screen in the app theme under a back scaffold titled my_account. The top
 * bar carries a contact action. AGUserViewModel and AGViewModel are both scoped to this activity.
 * They are passed into AGMyAccountScreen together with the network parameters from AnGuoParams.
 * onCreate loads nothing itself, so the screen gets the models as they are at that point.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.ContactCustomerService
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGSettingPageUtils
import dagger.hilt.android.AndroidEntryPoint
import androidx.activity.viewModels
import com.norbelia.total.activity.ui.screen.AGMyAccountScreen
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.AGViewModel

@AndroidEntryPoint(AGBaseActivity::class)
class AGAboutComposeActivity : Hilt_AGAboutComposeActivity() {
    private val userViewModel: AGUserViewModel by viewModels()
    private val agViewModel: AGViewModel by viewModels()

    @Composable
    private fun composeAboutPage() {
        AGThemeCompose {
            // The body is the My account screen; the top bar also holds the contact action.
            AGBack(titleRes = R.string.my_account, trailing = {
                // 联系客服
                ContactCustomerService {
                    // The tap handler uses this activity as the context for
                    // AGSettingPageUtils.openContact.
                    AGSettingPageUtils.openContact(this@AGAboutComposeActivity)
                }
            }, content = {
                AGMyAccountScreen(
                    params = AnGuoParams.getNetWorkParams(),
                    model = userViewModel,
                    agViewModel = agViewModel
                )
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            composeAboutPage()
        }
    }
}
