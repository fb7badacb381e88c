/*
 * Hosts a Compose screen whose callback sends the user to an app market, picking the route by
 * device maker. The screen runs inside AGThemeCompose, and the callback uses mAGViewModel both for
 * the Huawei URL lookup and for the fallback package handling.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.activity.ui.screen.AGMoreFunctionScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AGWebPageUtils
import com.norbelia.total.utils.UmUtils
import com.norbelia.total.viewmodel.AGViewModel
import com.norbelia.total.activity.base.AGBaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGBaseActivity::class)
class AGMoreFunctionComposeActivity : Hilt_AGMoreFunctionComposeActivity() {

    /**
     * Created lazily by the viewModels delegate and scoped to this activity, so it is first built
     * when the callback uses it.
     */
    val mAGViewModel: AGViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AGThemeCompose {
                AGMoreFunctionScreen {
                    fun toAGMarket() {
                        // Huawei devices open a URL that the view model hands back through a
                        // callback rather than one fixed here; Honor, Xiaomi, Oppo and Vivo go
                        // through AGSettingPageUtils.market instead.
                        if (UmUtils.isHuaWei()) {
                            mAGViewModel.getMarketUrl { url ->
                                AGWebPageUtils.openExternalUrl(
                                    this@AGMoreFunctionComposeActivity,
                                    url
                                )
                            }
                        } else if (UmUtils.isHonor() ||
                            UmUtils.isXiaomi() ||
                            UmUtils.isOppo() ||
                            UmUtils.isVivo()
                        ) {
                            AGSettingPageUtils.market(this@AGMoreFunctionComposeActivity)
                        } else {
                            // Every other maker falls through to here, passing the fixed package
                            // name together with the view model.
                            AGSettingPageUtils.openOrDownPackageName(
                                this@AGMoreFunctionComposeActivity,
                                "com.norbelia.market",
                                mAGViewModel
                            )
                        }
                    }
                    toAGMarket()
                }
            }
        }
    }
}
