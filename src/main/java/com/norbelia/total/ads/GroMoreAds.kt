/*
 * Loads and shows banner, native express, full-screen interstitial, rewarded and splash ads
 * through a mediation SDK. Each ad unit ID is read from the network parameters that AnGuoParams
 * holds. Each loader creates its SDK manager before any load starts, so the load callbacks, which
 * reach the manager through a lateinit local, can print its info and pass the cached ad to a show
 * helper. Closing or rejecting a banner or express ad, or skipping an interstitial or reward
 * video, calls AGPayUtils.showVipTips. The interstitial and reward show paths run the caller's
 * doSomeThing at most once per show, using a flag local to that show.
 */
package com.norbelia.total.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.norbelia.total.R
import com.norbelia.total.ads.gromore.AdBannerManager
import com.norbelia.total.ads.gromore.AdFeedManager
import com.norbelia.total.ads.gromore.AdInterstitialFullManager
import com.norbelia.total.ads.gromore.AdRewardManager
import com.norbelia.total.ads.gromore.AdSplashManager
import com.norbelia.total.ads.gromore.GMAdManagerHolder
import com.norbelia.total.ads.splash.SplashGroMoreActivity
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.ScreenUtil
import com.norbelia.total.utils.pay.AGPayUtils
import com.bytedance.msdk.adapter.util.Logger
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.tencent.mmkv.MMKV

object GroMoreAds {

    /**
     * Stored as the inflated row's tag, so the ad container and close button found in
     * listitem_ad_native_express stay reachable from the view itself.
     */
    private class ExpressAdViewHolder {
        // 容器
        lateinit var mAdContainerView: FrameLayout

        // 关闭按钮
        lateinit var ivClose: ImageView
    }


    /**
     * The unchecked cast cannot fail at runtime because generic types are erased, and it lets
     * callers that expect Class<Activity> receive the splash activity's class.
     */
    @Suppress("UNCHECKED_CAST")
    fun splashActivity(): Class<Activity> {
        return SplashGroMoreActivity::class.java as Class<Activity>
    }

    /**
     * Returns the same value as getOpenUnitId, and null when no network parameters are loaded.
     */
    fun splashUnitId(): String? {
        return AnGuoParams.getNetWorkParams()?.pangolin_gro_more_open_screen_id
    }

    const val TAG = "GroMoreAds"


    /**
     * Inflates an empty row, wires close or dislike handling and the render and video listeners
     * onto the ad, then starts rendering. The SDK's express view only enters the row's container
     * in onRenderSuccess. Any exception is printed and whatever view exists at that point is
     * returned, which is null if inflation threw.
     */
    private fun getExpressAdView(
        flAd: FrameLayout,
        ad: GMNativeAd,
        activity: Activity,
        allWidthMargin: Int = 0
    ): View? {
        var view: View? = null
        try {
            // attachToRoot is false because showAd adds the row to flAd itself, while flAd still
            // supplies the layout params for inflation.
            view = LayoutInflater.from(activity)
                .inflate(R.layout.listitem_ad_native_express, flAd, false)
            val adViewHolder = ExpressAdViewHolder()
            adViewHolder.mAdContainerView = view.findViewById(R.id.iv_listitem_express)
            adViewHolder.ivClose = view.findViewById(R.id.iv_close)
            view.tag = adViewHolder
            // When the ad has its own dislike UI, the local close button is hidden and the SDK
            // callback does the removal; otherwise the visible close button does the same work.
            if (ad.hasDislike()) {
                adViewHolder.ivClose.visibility = View.GONE
                ad.setDislikeCallback(activity, object : GMDislikeCallback {
                    override fun onShow() {

                    }

                    // Choosing a dislike reason clears the whole flAd container, not just this
                    // row, before the VIP prompt appears.
                    override fun onSelected(position: Int, value: String?) {
                        LL.e(GroMoreAds.TAG, "点击 $value")
                        flAd.removeAllViews()
                        AGPayUtils.showVipTips(
                            activity = activity,
                        )
                    }

                    override fun onCancel() {
                        LL.e(TAG, "dislike 点击了取消")
                        Log.d(TAG, "dislike 点击了取消")
                    }

                    override fun onRefuse() {

                    }
                })
            } else {
                adViewHolder.ivClose.visibility = View.VISIBLE
                adViewHolder.ivClose.setOnClickListener {
                    flAd.removeAllViews()
                    AGPayUtils.showVipTips(
                        activity = activity,
                    )
                }
            }

            ad.setNativeAdListener(object : GMNativeExpressAdListener {
                override fun onRenderSuccess(width: Float, height: Float) {
                    Log.d(TAG, "onRenderSuccess")
                    LL.e(TAG, "模板广告渲染成功:width=$width,height=$height")
                    if (adViewHolder.mAdContainerView != null) {
                        var expressWidth = -1
                        var expressHeight = -2
                        // The SDK may report -1 and -2, which equal MATCH_PARENT and WRAP_CONTENT.
                        // Each is kept as a layout constant on its own. Any other value is taken
                        // as dp and converted to px.
                        if (width != -1f) {
                            // A reported width of 300.7f is truncated to 300 before dp2px, so any
                            // fraction of a dp is dropped.
                            expressWidth = ScreenUtil.dp2px(width.toInt())
                        }
                        if (height != -2f) {
                            expressHeight = ScreenUtil.dp2px(height.toInt())
                        }
                        val express = ad.expressView
                        if (express != null) {
                            // The express view can still hold a parent from an earlier render, and
                            // Android's addView throws if the child already has one, so it is
                            // detached first.
                            ScreenUtil.removeFromParent(express)
                            val params = FrameLayout.LayoutParams(
                                expressWidth, expressHeight
                            )
                            adViewHolder.mAdContainerView.removeAllViews()
                            adViewHolder.mAdContainerView.addView(express, params) //移除所有的view,保证一个容器只有一个广告
                        }
                    }
                }

                override fun onRenderFail(view: View, msg: String, code: Int) {
                    LL.e(TAG, "模板广告渲染失败code=$code,msg=$msg")
                    Log.d(
                        TAG,
                        "onRenderFail   code=$code,msg=$msg"
                    )
                }

                override fun onAdShow() {
                    Log.d(TAG, "onAdShow")
                    LL.e(TAG, "模板广告show")
                }

                override fun onAdClick() {
                    Log.d(TAG, "onAdClick")
                    LL.e(TAG, "模板广告被点击")
                }
            })
            ad.setVideoListener(object : GMVideoListener {
                override fun onVideoStart() {
                    LL.e(TAG, "模板广告视频开始播放")
                    Log.d(TAG, "onVideoStart")
                }

                override fun onVideoPause() {
                    LL.e(TAG, "模板广告视频暂停")
                    Log.d(TAG, "onVideoPause")
                }

                override fun onVideoResume() {
                    LL.e(TAG, "模板广告视频继续播放")
                    Log.d(TAG, "onVideoResume")
                }

                override fun onVideoError(adError: AdError) {
                    LL.e(TAG, "模板广告视频播放出错")
                    Log.d(TAG, "onVideoError")
                }

                override fun onVideoCompleted() {
                    LL.e(TAG, "模板播放完成")
                    Log.d(TAG, "onVideoCompleted")
                }

                override fun onProgressUpdate(current: Long, duration: Long) {
                    LL.e(TAG, "onProgressUpdate")
                }
            })
            // Render results arrive only through the listeners set above, so both must be attached
            // before this call.
            ad.render() // 调用render开始渲染广告
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    /**
     * layout1 is not cleared first, so each call appends one more row to whatever is already
     * there.
     */
    private fun showAd(
        ad: GMNativeAd, layout1: FrameLayout,
        activity: Activity, margin: Int = 0
    ) {

        val adView: View? = getExpressAdView(
            layout1, ad, activity, margin
        )
        if (adView != null) {
            layout1.addView(adView)
        }

    }

    /**
     * layout1 is cleared whenever a manager exists, even if no banner view follows, so a failed
     * show leaves the container empty.
     */
    private fun showBannerAd(manager: AdBannerManager?, layout1: FrameLayout) {
        if (manager != null) {
            layout1.removeAllViews()
            val gmBannerAd = manager.bannerAd
            if (gmBannerAd != null) {
                val bannerView = gmBannerAd.bannerView
                if (bannerView != null) {
                    manager.printShowAdInfo()
                    layout1.addView(bannerView)
                } else {
                    LL.e(TAG, "请重新加载广告")
                }
            }
        } else {
            LL.e(TAG, "请先加载广告")
        }
    }


    /**
     * Sizes the banner to the screen width minus allWidthMargin pixels, converted to dp, at a 4:1
     * ratio. For example, if px2dp gives 360, the height is 90 * 360 / 360 = 90 dp.
     */
    fun bannerAd(
        activity: Activity, flAd: FrameLayout, allWidthMargin: Int = 0
    ) {

        LL.e(TAG, " gro more bannerAd")

        // The lateinit local lets callbacks created before the manager refer to it. It is assigned
        // before loadAdWithCallback runs, so it is initialised by the time any callback fires.
        lateinit var manager: AdBannerManager
        val adback: GMBannerAdLoadCallback = object : GMBannerAdLoadCallback {
            override fun onAdLoaded() {
                Log.i(TAG, "banner load success ")
                showBannerAd(manager, flAd)
                manager.printLoadAdInfo()
            }

            override fun onAdFailedToLoad(adError: AdError) {
                // A failed load leaves the container empty rather than showing a stale banner.
                flAd.removeAllViews()
                manager.printLoadFailAdnInfo()

            }
        }

        val mAdBannerListener: GMBannerAdListener = object : GMBannerAdListener {
            override fun onAdOpened() {
                LL.e(TAG, " banner :onAdOpened")

            }

            override fun onAdLeftApplication() {
                LL.e(TAG, " banner :onAdLeftApplication")

            }

            override fun onAdClosed() {
                LL.e(TAG, " banner :onAdClosed")
                AGPayUtils.showVipTips(activity)

            }

            override fun onAdShow() {
                LL.e(TAG, " banner :onAdShow")

            }

            override fun onAdShowFail(adError: AdError) {
                LL.e(TAG, " banner :onAdShowFail")

            }

            override fun onAdClicked() {
                LL.e(TAG, " banner :onAdClicked")

            }
        }

        // Cleared before sizing, so both early returns below leave an empty container.
        flAd.removeAllViews()
        val dpWidth: Int = ScreenUtil.px2dp(
            context = activity,
            pxValue = ScreenUtil.getScreenWidth(context = activity) - allWidthMargin
        )
        // This catches a margin as wide as, or wider than, the screen, which makes the dp width
        // zero or negative.
        if (dpWidth <= 0) {
            return
        }
        // Integer arithmetic truncates the result. For example, a width of 340 gives 30600 / 360 =
        // 85 dp.
        val dpHeight = 90 * dpWidth / 360
        LL.e(TAG, "adHegiht:$dpHeight ")
        manager = AdBannerManager(dpWidth, dpHeight, activity, adback, mAdBannerListener)
        // The manager already exists at this point, so an empty ID returns with a manager that
        // never loads.
        val codeId = AnGuoParams.getNetWorkParams()?.pangolin_gro_more_banner_id
        if (codeId.isNullOrEmpty()) {
            LL.e(TAG, "pangolin_gro_more_banner_id empty")
            return
        }
        manager.loadAdWithCallback(codeId)
    }

    /**
     * Requests feed ads and shows only the first one returned. The margin reaches the load request
     * but not showAd, which uses its default of 0.
     */
    fun expressAd(activity: Activity, flAd: FrameLayout, margin: Int = 0) {
        lateinit var manager: AdFeedManager
        val listener: GMNativeAdLoadCallback = object :
            GMNativeAdLoadCallback {
            override fun onAdLoaded(ads: List<GMNativeAd>) {
                // Both the load info and the failed-network info are printed on success.
                manager.printLoadAdInfo()
                manager.printLoadFailAdnInfo()
                if (ads.isEmpty()) {
                    //未请求到广告可根据实际情况自行处理
                    return
                }
                // 拿到广告对象
                val ad = ads[0]
                // Show info is printed for every returned ad, although only ads[0] is displayed.
                for (item in ads) {
                    manager.printShowAdInfo(item)
                }
                showAd(
                    ad, flAd,
                    activity
                )
            }

            override fun onAdLoadedFail(adError: AdError) {
                manager.printLoadFailAdnInfo()
            }
        }
        manager = AdFeedManager(
            activity,
            listener
        )
        val codeId = AnGuoParams.getNetWorkParams()?.pangolin_gro_more_express_id
        if (codeId.isNullOrEmpty()) {
            LL.e(TAG, "pangolin_gro_more_express_id empty")
            return
        }
        // The values 1 and 2 and the margin are passed through to AdFeedManager unchanged.
        manager.loadAdWithCallback(
            codeId,
            1,
            2,
            margin
        )
    }


    // init Pangolin
    fun init(context: Context) {
        // When no app ID is configured, initialisation is skipped without logging.
        val pangolin_app_id = AnGuoParams.getNetWorkParams()?.pangolin_app_id
        if (!pangolin_app_id.isNullOrEmpty()) {
            GMAdManagerHolder.init(context, pangolin_app_id)
        }
    }


    /**
     * Loads an interstitial and shows it once it is cached. A load failure still runs doSomeThing
     * so the caller can continue, but an empty unit ID returns without running it.
     */
    fun insertAd(activity: Activity, doSomeThing: () -> Unit = {}) {
        lateinit var manager: AdInterstitialFullManager
        val adback: GMInterstitialFullAdLoadCallback = object : GMInterstitialFullAdLoadCallback {
            override fun onInterstitialFullAdLoad() {
                manager.printLoadAdInfo()
                manager.printLoadFailAdnInfo()
            }

            // The ad is shown on the cached callback, not on onInterstitialFullLoad, because the
            // show helper requires isReady.
            override fun onInterstitialFullCached() {
                showInterFullAd(manager, activity, doSomeThing)
            }

            override fun onInterstitialFullLoadFail(adError: AdError) {
                manager.printLoadFailAdnInfo()
                doSomeThing.invoke()
            }
        }
        manager = AdInterstitialFullManager(activity, adback)

        // 广告 ID
        val codeId = AnGuoParams.getNetWorkParams()?.pangolin_gro_more_insert_full_id
        if (codeId.isNullOrEmpty()) {
          LL.e(TAG, "empty pangolin_gro_more_insert_full_id")
            return
        }
        // 加载广告
        manager.loadAdWithCallback(codeId)
    }

    /**
     * The caller supplies both splash callbacks. A missing unit ID returns silently, so neither
     * callback is invoked.
     */
    fun openAd(
        context: Activity,
        splashAdLoadCallback: GMSplashAdLoadCallback,
        splashAdListener: GMSplashAdListener
    ) {
        // 广告开屏
        // 广告 ID
        val codeId = getOpenUnitId()
        if (codeId.isNullOrEmpty()) {
            return
        }
        val adSplashManager = AdSplashManager(context, true, splashAdLoadCallback, splashAdListener)
        adSplashManager.loadSplashAd(codeId)
    }

    fun getOpenUnitId(): String? {
        return AnGuoParams.getNetWorkParams()?.pangolin_gro_more_open_screen_id
    }

    /**
     * Loads a rewarded video and shows it once it is cached. A non-empty funName is used in
     * showRewardAd once the reward is verified.
     */
    fun rewardAd(activity: Activity, doSomeThing: () -> Unit = {}, funName: String = "") {
        lateinit var manager: AdRewardManager
        val initListener: GMRewardedAdLoadCallback = object : GMRewardedAdLoadCallback {
            override fun onRewardVideoAdLoad() {
                LL.e("TAG", "load RewardVideo ad success !")
                manager.printLoadAdInfo()
                manager.printLoadFailAdnInfo()
            }

            override fun onRewardVideoCached() {
                Log.d("TAG", "onRewardVideoCached....缓存成功")
                if (manager != null) {
                    showRewardAd(manager, activity, doSomeThing, funName)
                } else {
                  LL.e("GroMoreUtils", "请先加载广告")
                }
            }

            // Unlike insertAd, a load failure here does not invoke doSomeThing.
            override fun onRewardVideoLoadFail(adError: AdError) {
                LL.e(
                    "TAG", "load RewardVideo ad error : " + adError.code + ", " + adError.message
                )
                manager.printLoadFailAdnInfo()
            }
        }

        manager = AdRewardManager(activity, initListener)
        val codeId = AnGuoParams.getNetWorkParams()?.pangolin_gro_more_excitation_id
        if (codeId.isNullOrEmpty()) {
            LL.e(TAG, "pangolin_gro_more_excitation_id empty")
            return
        }
        // The 1 is passed to AdRewardManager unchanged.
        manager.laodAdWithCallback(
            // 广告位 ID
            codeId,
            1
        )
    }

    // showInsertAd
    fun showInterFullAd(
        manager: AdInterstitialFullManager,
        activity: Activity,
        doSomeThing: () -> Unit = {}
    ) {
        // The flag is shared by every listener callback below, so the first of reward verify,
        // open, leave application, video complete or click runs doSomeThing and the later ones do
        // nothing. For example, open followed by click runs it once.
        var isDoSomeThing = false
        val adListener: GMInterstitialFullAdListener = object : GMInterstitialFullAdListener {
            override fun onRewardVerify(rewardItem: RewardItem) {
                if (!isDoSomeThing) {
                    doSomeThing.invoke()
                    isDoSomeThing = true
                }
                // The custom data comes from the reward item, and its "adnName" entry is cast to a
                // nullable String before the check.
                val customData = rewardItem.getCustomData()

                if (customData != null) {
                    val adnName = customData["adnName"] as String?
                    if (adnName == "gdt") {
                        // 广点通激励视频
                    }
                }
            }

            override fun onAdOpened() {
                if (!isDoSomeThing) {
                    doSomeThing.invoke()
                    isDoSomeThing = true
                }
            }

            override fun onAdLeftApplication() {
                if (!isDoSomeThing) {
                    doSomeThing.invoke()
                    isDoSomeThing = true
                }
            }

            override fun onVideoComplete() {
                if (!isDoSomeThing) {
                    doSomeThing.invoke()
                    isDoSomeThing = true
                }
            }

            override fun onInterstitialFullShow() {
            }

            override fun onInterstitialFullShowFail(p0: AdError) {
            }
            override fun onInterstitialFullClick() {
                if (!isDoSomeThing) {
                    doSomeThing.invoke()
                    isDoSomeThing = true
                }
            }
            override fun onInterstitialFullClosed() {
            }

            override fun onVideoError() {
            }

            // Skipping shows the VIP prompt but does not change the flag or run doSomeThing.
            override fun onSkippedVideo() {
                AGPayUtils.showVipTips(activity)
            }
        }

        // If the ad is absent or not ready, nothing is shown and doSomeThing never runs.
        if (manager.gmInterstitialFullAd != null && manager.gmInterstitialFullAd!!.isReady()) {
            manager.gmInterstitialFullAd!!.setAdInterstitialFullListener(adListener)
            manager.gmInterstitialFullAd!!.showAd(activity)
            manager.printSHowAdInfo()
        }
    }

    /**
     * Unlike showInterFullAd, doSomeThing runs only on reward verification, not on open, click or
     * completion.
     */
    fun showRewardAd(
        manager: AdRewardManager,
        activity: Activity,
        doSomeThing: () -> Unit = {},
        funName: String = ""
    ) {
        // Because the same listener also serves play-again, this flag stops a second verified
        // reward from running doSomeThing again.
        var isDoSomeThing = false
        val adListener = object : GMRewardedAdListener {
            override fun onRewardVerify(rewardItem: RewardItem) {
                if (!isDoSomeThing) {
                    doSomeThing.invoke()
                    if (funName.isNotEmpty()) {
                        // An empty funName skips this MMKV call, so only named callers reach it.
                        MMKV.g().j(funName, true)
                    }
                    isDoSomeThing = true
                }

                val customData = rewardItem.customData
                if (customData != null) {
                    // The transId is logged only when the reporting network name equals "gdt".
                    val adnName = customData["adnName"] as String?
                    if (adnName == "gdt") {
                        Logger.d(
                            "GroMoreUtils", "rewardItem gdt: " + customData["transId"]
                        )
                    }
                }
                Log.d("GroMoreUtils", "onRewardVerify")
            }

            override fun onRewardClick() {
                Log.d(TAG, "onRewardClick")
            }

            override fun onRewardedAdShowFail(adError: AdError) {
                Log.d(
                    TAG, "onRewardedAdShowFail, errCode: " + adError.code + ", errMsg: " + adError.message
                )
            }

            override fun onVideoComplete() {
                Log.d("GroMoreUtils", "onVideoComplete")
            }

            override fun onVideoError() {
                Log.d("GroMoreUtils", "onVideoError")
            }

            override fun onRewardedAdShow() {
                Log.d(TAG, "onRewardedAdShow")
            }

            override fun onRewardedAdClosed() {
                Log.d("GroMoreUtils", "onRewardedAdClosed")
            }

            override fun onSkippedVideo() {
                AGPayUtils.showVipTips(activity)
            }
        }

        if (manager.gmRewardAd != null && manager.gmRewardAd!!.isReady()) {
            manager.gmRewardAd!!.setRewardAdListener(adListener)
            // Registering the same listener object makes play-again callbacks share the flag
            // above.
            manager.gmRewardAd!!.setRewardPlayAgainListener(adListener)
            manager.gmRewardAd!!.showRewardAd(activity)
            manager.printSHowAdInfo()
        } else {
            // When the ad is not ready, only a log line is written, and the caller's doSomeThing
            // is not run.
            LL.e("GroMoreUtils", "当前广告不满足show的条件")
        }
    }
}
