/*
 * Shows the about-us page in the app theme under a back scaffold titled about_us, with data from
 * AGViewModel. onCreate asks the view model to load its data and then sets the content. The
 * composable reads appData and builds AGAboutScreen from it. The action handed to the screen opens
 * a store route, chosen by the UmUtils device checks.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.ui.screen.AGAboutScreen
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AGWebPageUtils
import com.norbelia.total.utils.UmUtils
import com.norbelia.total.viewmodel.AGViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGBaseActivity::class)
class AGAboutActivity : Hilt_AGAboutActivity() {

    val mAGViewModel: AGViewModel by viewModels()

    @Composable
    private fun composeAboutScreen() {
        AGThemeCompose {
            AGBack(titleRes = R.string.about_us, content = {
                mAGViewModel.appData.value?.let { adminParams ->
                    AGAboutScreen(adminParams, {
                        // The action takes one of three routes. When isHuaWei is true, the view
                        // model supplies a URL through a callback and it is opened externally.
                        // When any of the four listed checks is true, AGSettingPageUtils.market is
                        // used. In every other case, the fixed package name and the view model go
                        // to openOrDownPackageName.
                        if (UmUtils.isHuaWei()) {
                            mAGViewModel.getMarketUrl { url ->
                                AGWebPageUtils.openExternalUrl(
                                    this@AGAboutActivity,
                                    url
                                )

                            }
                        } else if (UmUtils.isHonor() || UmUtils.isXiaomi() || UmUtils.isOppo() || UmUtils.isVivo()) {
                            AGSettingPageUtils.market(this@AGAboutActivity)
                        } else {
                            AGSettingPageUtils.openOrDownPackageName(
                                this@AGAboutActivity,
                                "com.norbelia.market",
                                mAGViewModel
                            )
                        }
                    })
                }
            })

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The load starts before setContent, so the request is under way before the first
        // composition reads appData.
        mAGViewModel.loadData()
        setContent {
            composeAboutScreen()
        }
    }

}
