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

@AndroidEntryPoint
class AGAboutComposeActivity : AGBaseActivity() {

    @Composable
    private fun composeAboutPage() {
        AGThemeCompose {
            // The page has an empty body. Its only interactive element is the contact action in
            // the top bar.
            AGBack(titleId = R.string.my_account, actions = {
                // 联系客服
                ContactCustomerService {
                    AGSettingPageUtils.openContact(this@AGAboutComposeActivity)
                }
            }, content = {})
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            composeAboutPage()
        }
    }
}
