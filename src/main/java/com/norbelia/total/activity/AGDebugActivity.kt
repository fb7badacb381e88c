/*
 * Hosts a debug screen: on creation it sets composeDebugPage as the whole Compose content, with no
 * theme wrapper or view model of its own.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.norbelia.total.activity.base.AGBaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGBaseActivity::class)
class AGDebugActivity : Hilt_AGDebugActivity() {
    private val TAG = "AGAboutComposeActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            composeDebugPage()
        }
    }
}
