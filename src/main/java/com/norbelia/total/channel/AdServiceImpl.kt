/*
 * Supplies the app's advertising calls without showing any ads. init only logs, the banner call
 * hides the container it is given, interstitial and personalization calls do nothing, a reward
 * request calls back at once, and there is no splash screen class.
 */
package com.norbelia.total.channel

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.norbelia.total.utils.LL

object AdServiceImpl {

    fun init(context: Context) {
        LL.d("AdServiceImpl", "广告能力已全面下线")
    }

    fun personalizedSwitch(shield: Boolean) {
    }

    fun bannerAd(activity: FragmentActivity, flad: FrameLayout, allWidthMarginDp: Int) {
        flad.visibility = View.GONE
    }

    fun insertAd(activity: FragmentActivity, showCloseTips: Boolean) {
    }

    fun rewardAd(activity: Activity, doSomeThing: (Any?) -> Unit, showCloseTips: Boolean = true) {
        // The callback runs synchronously with 0, so any flow that waits for a reward goes on
        // immediately.
        doSomeThing(0)
    }

    fun getSplashActivity(): Class<Activity>? {
        return null
    }
}
