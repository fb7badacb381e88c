/*
 * Ad provider contract: init with a Context, then show banners in a caller's FrameLayout,
 * interstitials and rewarded ads, switch personalization, and expose the splash Activity class.
 */
package com.norbelia.total.interfacee

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity

interface IAdService {
    fun init(context: Context)
    fun bannerAd(activity: FragmentActivity, flad: FrameLayout, allWidthMarginDp: Int = 0)
    fun insertAd(activity: FragmentActivity)
    fun personalizedSwitch(shield: Boolean)
    fun getSplashActivity(): Class<Activity>

    fun rewardAd(
        activity: Activity,
        doSomeThing: (integralNumber: Int) -> Unit = {}
    )
}
