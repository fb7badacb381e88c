/*
 * Shows a gift-suggestion screen whose action depends on comparing viewModel.limitFraction with
 * viewModel.totalIntegral. When limitFraction is larger, the screen shows both numbers and offers
 * a button that opens IntegralActivity. Otherwise its button opens the feedback flow of
 * AGSettingPageUtils with gift-suggestion texts. integralRank is called on the view model each
 * time the screen resumes.
 */
package com.norbelia.total.activity.goods

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.activity.integral.IntegralActivity
import com.norbelia.total.ui.compose.ActionButtonRes
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.AGText33
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.viewmodel.AGNetGiftViewModel
import com.norbelia.total.activity.base.AGBaseActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt generates Hilt_NewGiftSuggestActivity as a subclass of AGBaseActivity, so this activity
 * gets AGBaseActivity's behaviour through it along with injection.
 */
@AndroidEntryPoint(AGBaseActivity::class)
class NewGiftSuggestActivity : Hilt_NewGiftSuggestActivity() {

    /**
     * The viewModels delegate creates the view model lazily on first access and keeps the same
     * instance for this activity across configuration changes.
     */
    val viewModel: AGNetGiftViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGThemeCompose {
                val activity = LocalContext.current
                AGBack(R.string.commit_i_want_gift, content = {
                    AGText33(
                        R.string.new_gift_suggest_des,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                    )

                    if (viewModel.limitFraction > viewModel.totalIntegral.longValue) {
                        // The comparison is strict: with limitFraction 500 and totalIntegral 300,
                        // this text fills the format's two slots with 300 and then 500, but at 500
                        // each the else branch is used.
                        AGText33(
                            String.format(
                                stringResource(id = R.string.new_gift_suggest_limit),
                                viewModel.totalIntegral.longValue.toString(),
                                viewModel.limitFraction.toString()
                            ),
                            modifier = Modifier.padding(
                                horizontal = 16.dp,
                                vertical = 8.dp
                            )
                        )
                        ActionButtonRes(resId = R.string.my_integral) {
                            Intent(
                                activity,
                                IntegralActivity::class.java
                            ).apply {
                                activity.startActivity(this)
                            }
                        }
                    } else {
                        // Title, message and hint are read from resources when the button is
                        // clicked, the category string marks the feedback as a gift suggestion,
                        // and founderOnly is false.
                        ActionButtonRes(resId = R.string.commit_i_want_gift) {
                            AGSettingPageUtils.feedBack(
                                context = activity,
                                title = activity.getString(R.string.commit_i_want_gift),
                                message = activity.getString(R.string.i_wnat_gift_required),
                                hint = activity.getString(R.string.i_wnat_gift_required),
                                mCategory = activity.getString(R.string.feedback_category_gift_suggest),
                                founderOnly = false
                            )
                        }
                    }
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only at creation, so it runs again whenever the user
        // returns from IntegralActivity or any other screen.
        viewModel.integralRank()
    }
}
