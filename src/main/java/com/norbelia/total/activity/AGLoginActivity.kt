/*
 * Hosts the Compose login screen and hands the signed-in user back to whoever started this
 * activity. Every path that yields a user ends in loginAndFinishActivity: the userLiveData
 * observer, an AGV2UserInfo event, or the WeChat phone-binding callback. onStart and the screen's
 * callback both ask the view model for user info. Any non-null answer then closes the screen
 * through the observer set up in initData. Activity results are also passed on to the Tencent SDK.
 */
package com.norbelia.total.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.ui.screen.AGMainLoginScreen
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.bean.SignOut
import com.norbelia.total.bean.ThirdParty
import com.norbelia.total.bean.V2LoginData
import com.norbelia.total.tracker.AppTracker
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGLoginUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.viewmodel.AGIntegralViewModel
import com.norbelia.total.viewmodel.AGThirtyViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import com.tencent.tauth.Tencent
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(AGBaseActivity::class)
class AGLoginActivity : Hilt_AGLoginActivity() {

    val agUserViewModel: AGUserViewModel by viewModels()

    val mAGIntegralViewModel: AGIntegralViewModel by viewModels()

    override val actionBarAndStatusBar: ActionBarAndStatusBar
        get() = ActionBarAndStatusBar.FullScreen

    val agThirtyViewModel: AGThirtyViewModel by viewModels()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginAndFinish(it: AGV2UserInfo) {
        loginAndFinishActivity(it)
    }


    private val TAG = "AGLoginActivity"

    /**
     * Callers read the user from the "user_info" extra of a RESULT_OK result; the activity
     * finishes right after setting it.
     */
    fun loginAndFinishActivity(it: AGV2UserInfo) {
        val intent = Intent()
        intent.putExtra("user_info", it)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LL.e(
            TAG,
            "onActivityResult requestCode:$requestCode resultCode:$resultCode data:$data"
        )
        // Hands each result to the Tencent SDK with a null listener, so that SDK can complete its
        // own authorization flow from the returned Intent.
        Tencent.onActivityResultData(
            requestCode,
            resultCode,
            data, null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppTracker.trackAuthEvent("page_enter", "activity")
        setContent {
            AGThemeCompose {

                AGMainLoginScreen(model = agThirtyViewModel, this@AGLoginActivity) {
                    agUserViewModel.getUserInfo()
                }

            }
        }
        // The observer is registered after setContent, and it is tied to this activity's
        // lifecycle, so updates stop once the activity is destroyed.
        initData()
    }

    private fun initData() {
        agUserViewModel.userLiveData.observe(this) { info ->
            LL.e(TAG, "AGLoginActivity initData $info")
            // Null values are ignored, so the screen stays open until a real user arrives.
            if (info != null) {
                loginAndFinishActivity(info)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignOut(signOut: SignOut) {
        // Reloads user state after a SignOut event, so userLiveData reflects the change.
        agUserViewModel.refreshUserInfo()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the activity becomes visible again, so a login finished on another screen
        // is picked up through userLiveData.
        agUserViewModel.getUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatNeedBindPhone(it: ThirdParty) {
        LL.e(TAG, "onWechatNeedBindPhone $it")
        AGLoginUtils.startBindWechat(this, it) { _ ->
            // Use the cached login params if present, otherwise fetch the user info first
            val params = AGV2UserUtils.getLoginParams()
            if (params != null) {
                loginAndFinishActivity(params)
            } else {
                // This callback gets the info directly and finishes with it.
                agUserViewModel.getUserInfo { info ->
                    loginAndFinishActivity(info)
                }
            }
        }
    }

}
