/*
 * Exposes the ad entry points as no-ops, so no ad is ever loaded or shown. Banner calls hide their
 * container, and splash calls go straight on to the main activity. Reward calls run their
 * callbacks at once, and the revenue and integral helpers return zero. The only state touched is
 * the personalization flag, which is written to the default MMKV store.
 */
package com.norbelia.total.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.AnGuo
import com.norbelia.total.bean.UnLockFunctionMode
import com.tencent.mmkv.MMKV

/**
 * 空壳实现：不展示任何广告
 */
object AnGuoAds {

    private const val TAG = "AnGuoAds"

    fun canUse(): Boolean = false

    fun init(context: Context) {}

    fun getPermission(context: Context) {}

    /**
     * The container is set to GONE rather than left empty, so the layout reserves no space for a
     * banner.
     */
    fun bannerAd(activity: FragmentActivity, flad: FrameLayout, allWidthMarginDp: Int = 0) {
        flad.visibility = View.GONE
    }

    fun insertAd(activity: FragmentActivity, showCloseTips: Boolean = true) {}

    fun personalizedSwitch(shield: Boolean) {
        // The flag is stored under "ad_shield" but nothing in this object reads it back, so canUse
        // stays false either way.
        MMKV.defaultMMKV().encode("ad_shield", shield)
    }

    fun interstitialCompliance(context: Application) {}

    fun splashAd(activity: Activity, mainActivity: Class<*>) {
        AnGuo.startMain(activity, mainActivity)
    }

    /**
     * The caller is finished right after the new activity starts, so Back does not return to it,
     * and overridePendingTransition(0, 0) removes the switch animation.
     */
    fun <T> startMainOrSplash(context: Activity, mainActivity: Class<T>) {
        context.startActivity(Intent(context, mainActivity))
        context.overridePendingTransition(0, 0)
        context.finish()
    }

    fun calculateRevenuePerImpression(ecpmInFen: Double): Double = 0.0

    fun calculateIntegral(ecpmInFen: Double): Int = 0

    fun dialogRewardAd(
        activity: FragmentActivity,
        costIntegralSubject: String = "",
        unLockIntegral: Int,
        doSomeThing: () -> Unit = {},
        unLockMode: UnLockFunctionMode = UnLockFunctionMode.All
    ) {
        // 直接执行回调，不拦截
        doSomeThing()
    }

    fun rewardAd(
        context: Activity,
        showCloseTips: Boolean = true,
        doSomeThing: (Int) -> Unit = {}
    ) {
        // The reward callback gets 0 as its amount, which matches calculateIntegral returning 0.
        doSomeThing(0)
    }
}
