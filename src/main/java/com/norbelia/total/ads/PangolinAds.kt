/*
 * Wraps the Pangolin ad SDK (TTAdSdk) in a singleton. initPangolinId builds a TTAdConfig and
 * starts the SDK, and each load method then asks TTAdSdk.getAdManager() for a TTAdNative bound to
 * the calling Activity. Ad-unit ids come from AnGuoParams.netWorkParams unless a caller passes its
 * own, and a missing configured id makes most requests return early. Full-screen and reward loads
 * show the ad as soon as it loads, and guard the caller's callback with a flag local to each call
 * so only the first qualifying event runs it. Banner and express loads render into a FrameLayout
 * through bindAdListener and bindDislike, and getData builds the personalization payload used by
 * both initPangolinId and personalizedSwitch.
 */
package com.norbelia.total.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.norbelia.total.R
import com.norbelia.total.ads.splash.SplashPangolinActivity
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.utils.AppUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.ScreenUtil
import com.norbelia.total.utils.UmUtils
import com.norbelia.total.utils.pay.AGPayUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.tencent.mmkv.MMKV
import org.json.JSONArray
import org.json.JSONObject

/**
 * 穿山甲广告工具类
 */
object PangolinAds {

    private const val TAG = "PangolinAds"


    /**
     * Loads a full-screen video for the configured insert id and shows it right after it loads.
     * doSomeThing runs when loading fails, or on the first of bar click, close or video
     * completion. If the id is null or empty, the method returns without loading and without
     * running doSomeThing.
     */
    fun insertAd(activity: Activity, doSomeThing: () -> (Unit) = {}) {
        val pangolinInsertId = AnGuoParams.netWorkParams?.pangolin_new_insert_id
        if (pangolinInsertId.isNullOrEmpty()) {
            return
        }
        //1.创建AdSlot，设置广告参数
        val adSlot = AdSlot.Builder()
            .setCodeId(pangolinInsertId) //穿山甲后台申请的广告位id
            .setExpressViewAcceptedSize(
                ScreenUtil.getScreenWidth(activity).toFloat(),
                ScreenUtil.getScreenHeight(activity).toFloat()
            )
            .setSupportDeepLink(true)
            .setOrientation(1) //竖屏
            .build()

        //保证 doSomeThing 只执行一次
        var isDoSomeThing = false
        //2.创建ttAdNative对象
        val ttAdManager = TTAdSdk.getAdManager()
        // The native loader is created from the Activity passed in, and the same Activity is later
        // handed to showFullScreenVideoAd and to showVipTips.
        val ttAdNative = ttAdManager.createAdNative(activity)
        ttAdNative.loadFullScreenVideoAd(adSlot,
            object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    doSomeThing.invoke()
                }

                override fun onFullScreenVideoCached() {
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    // A null ad ends the flow quietly: doSomeThing is not invoked on this path.
                    if (ad == null) {
                        return
                    }
                    ad.showFullScreenVideoAd(activity)
                    // isDoSomeThing is captured by every callback below, so whichever of bar
                    // click, close or completion fires first runs doSomeThing, and the later ones
                    // see the flag already set. For example, completion followed by close invokes
                    // it once.
                    ad.setFullScreenVideoAdInteractionListener(object :
                        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdShow() {
                        }

                        override fun onAdVideoBarClick() {
                            if (!isDoSomeThing) {
                                doSomeThing.invoke()
                                isDoSomeThing = true
                            }
                        }

                        override fun onAdClose() {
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

                        // Skipping only shows the VIP tips and leaves the flag unset, so a later
                        // onAdClose still runs doSomeThing.
                        override fun onSkippedVideo() {
                            AGPayUtils.showVipTips(activity)
                        }
                    })
                }

                // The cached callbacks are not used; showing happens in onFullScreenVideoAdLoad.
                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {}
            })
    }

    /**
     * Requests one banner express ad sized to the screen width minus margin, and renders it into
     * flad. The container is hidden first and only becomes visible in bindAdListener once
     * rendering succeeds, so a failed or empty load leaves it gone. A non-empty adId overrides the
     * configured banner id, but the configured id must still be present or the method returns.
     */
    fun bannerAd(
        context: Activity,
        flad: FrameLayout,
        adId: String = "",
        margin: Int = 0
    ) {
        flad.visibility = View.GONE
        val pangolinBannerId = AnGuoParams.netWorkParams?.pangolin_banner_id
        if (pangolinBannerId.isNullOrEmpty()) {
            LL.e(TAG, "pangolin_banner_id not initialization ")
            return
        }

        // margin is subtracted in pixels before ScreenUtil.px2dp converts the result to dp. A
        // margin that leaves no width makes exW <= 0, and the request is skipped.
        val exW = ScreenUtil.px2dp(context, ScreenUtil.getScreenWidth(context) - margin)
        if (exW <= 0) {
            return
        }
        // Height keeps a 360:90 ratio using integer math, which truncates. exW 360 gives 90, and
        // exW 375 gives 33750 / 360 = 93.
        val exH: Int = exW * 90 / 360 //期望模板广告view的size,单位dp
        var codeId = if (adId.isEmpty()) {
            pangolinBannerId
        } else {
            adId
        }
        LL.e(TAG, "codeId" + codeId)


        val adSlot = AdSlot.Builder()
            .setCodeId(codeId) //广告位id
            .setSupportDeepLink(true)
            .setAdCount(1) //请求广告数量为1条
            .setExpressViewAcceptedSize(exW.toFloat(), exH.toFloat()) //期望模板广告view的size,单位dp
            .build()

        val adNativeLoadListener: TTAdNative.NativeExpressAdListener =
            object : TTAdNative.NativeExpressAdListener {
                // On failure the container is emptied; it has been GONE since the start of the
                // method.
                override fun onError(code: Int, message: String) {
                    LL.e(TAG, "Callback --> onError: $code, $message")
                    flad.removeAllViews()

                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd?>) {
                    LL.e(TAG, "onNativeExpressAdLoad")
                    // An empty list returns with the container still hidden.
                    if (ads.isEmpty()) {
                        LL.e(TAG, "null????")
                        return
                    }

                    // Only the first ad is used, which matches setAdCount(1).
                    val ad: TTNativeExpressAd? = ads[0]
                    //调用render方法后，sdk会开始渲染广告，render接口会触发RenderSuccess/RenderFail/ClickEvent等回调；
                    ad?.render()
                    // Render results go to bindAdListener, which attaches the view, and
                    // bindDislike lets the user remove it again.
                    bindAdListener(ad!!, flad)
                    bindDislike(ad, context, flad)


                }
            }
        TTAdSdk.getAdManager().createAdNative(context)
            .loadBannerExpressAd(adSlot, adNativeLoadListener)


    }


    /**
     * Requests one native express ad and renders it into flad through the same listeners as
     * bannerAd. A non-empty adId replaces the configured express id. flad's visibility changes
     * only inside bindAdListener and bindDislike.
     */
    fun expressAd(context: Activity, flad: FrameLayout, adId: String = "", margin: Int = 0, maxH: Int = 0) {
        val expressId = AnGuoParams.netWorkParams?.pangolin_native_express_id

        val exW = ScreenUtil.px2dp(context, ScreenUtil.getScreenWidth(context) - margin)
        if (exW <= 0) {
            return
        }

        // maxH 0 means no cap, so the height becomes 0.8 of the width; for example, exW 360 gives
        // 288. Any other maxH is used as the height as given, in dp.
        val exH = if (maxH == 0) {
            exW * 0.8f
        } else {
            maxH.toFloat()
        }

        var codeId = if (adId.isEmpty()) {
            expressId
        } else {
            adId
        }

        LL.e(TAG, "codeId" + codeId)

        val adSlot = AdSlot.Builder()
            .setCodeId(codeId) //广告位id
            .setSupportDeepLink(true)
            .setAdCount(1) //请求广告数量为1条
            .setExpressViewAcceptedSize(exW.toFloat(), exH) //期望模板广告view的size,单位dp
            .build()

        val adNativeLoadListener: TTAdNative.NativeExpressAdListener =
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    LL.e(TAG, "onError: load error : $code, $message")
                    flad.removeAllViews()
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd?>) {
                    if (ads.isEmpty()) {
                        return
                    }
                    val ad = ads[0]
                    ad?.render()

                    bindAdListener(ad!!, flad)
                    bindDislike(ad, context, flad)
                }
            }
        TTAdSdk.getAdManager().createAdNative(context)
                .loadNativeExpressAd(adSlot, adNativeLoadListener)
    }


    /**
     * Builds the SDK data string holding one personal_ads_type entry. shield true gives value "0"
     * and false gives "1", for example [{"name":"personal_ads_type","value":"0"}]. Returns an
     * empty string if building the JSON throws.
     */
    fun getData(shield: Boolean): String {
        val ifAdouPersonal: String = if (shield) {
            "0"
        } else {
            "1"
        }
        try {
            val result = JSONArray()
            val adPersonal = JSONObject()
            adPersonal.put("name", "personal_ads_type")
            adPersonal.put("value", ifAdouPersonal)
            result.put(adPersonal)
            return result.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * Configures and starts the SDK with the app id from AnGuoParams, returning quietly when that
     * id is null or empty. It must run after AnGuoParams.netWorkParams is filled, since the app id
     * is read from there.
     */
    fun initPangolinId(context: Application, debug: Boolean) {

        val pangolinAppId = getPangolinAppId()
        if (pangolinAppId.isNullOrEmpty()) {
            return
        }

        // The stored ad_shield value decides personalization: it is passed to getData, where true
        // yields value "0".
        val ad_shield = MMKV.g().b("ad_shield")

        // The two builders differ only in directDownloadNetworkType. For the one UmUtils channel
        // it gets no arguments, and for every other channel it gets the listed network types.
        val config: TTAdConfig = if (UmUtils.getUmChannel() == "huawei") {
            TTAdConfig.Builder()
                    .appId(pangolinAppId)
                    .data(getData(ad_shield))
                    .useTextureView(false) //不使用TextureView控件播放视频
                    .appName(AppUtils.getAppName(context)) //appName
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .debug(debug) //打开后可以通过日志排查问题
                    .directDownloadNetworkType() //允许直接下载的网络状态集合
                    .supportMultiProcess(true) //是否支持多进程，true支持
                    .build()
        } else {
            TTAdConfig.Builder()
                    .appId(pangolinAppId)
                    .data(getData(ad_shield))
                    .useTextureView(false) //不使用TextureView控件播放视频
                    .appName(AppUtils.getAppName(context)) //appName
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .debug(debug) //打开后可以通过日志排查问题
                    .directDownloadNetworkType(4, 6, 5, 3, 2, 1) //允许直接下载的网络状态集合
                            .supportMultiProcess(true) //是否支持多进程，true支持
                            .build()
        }

        //初始化穿山甲sdk
        TTAdSdk.init(context, config, object : TTAdSdk.InitCallback {
            // Neither init callback stores any state, so nothing in this object waits for or
            // checks the init result before loading ads.
            override fun success() {
                LL.e(TAG, "穿山甲广告初始化成功")
            }

            override fun fail(code: Int, msg: String?) {
                LL.e(TAG, "穿山甲广告初始化失败 失败code:$code 失败原因 :$msg")
            }
        })

    }

    /**
     * Pushes a config holding only the personalization data to the SDK. juFutureDataSwitch true
     * sends "0", the same mapping used for ad_shield at init.
     */
    fun personalizedSwitch(juFutureDataSwitch: Boolean) {
        val config = TTAdConfig.Builder()
            .data(getData(juFutureDataSwitch))
            .build()
        TTAdSdk.updateAdConfig(config)
    }


    /**
     * Loads a reward video for the configured excitation id and shows it immediately. With no id,
     * it shows the ad_not_initial toast and returns. doSomeThing runs on the first of
     * onRewardVerify or onRewardArrived, whatever rewardVerify or isRewardValid hold. After that,
     * if funName is non-empty, funName and true are passed to MMKV.g().j.
     */
    fun rewardAd(activity: Activity, doSomeThing: () -> (Unit) = {}, funName: String = "") {
        var isDoSomeThing = false

        val pangolinExcitationId = AnGuoParams.netWorkParams?.pangolin_excitation_id
        if (pangolinExcitationId.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.ad_not_initial)
            return
        }
        val ttAdManager = TTAdSdk.getAdManager()
        //step1:创建TTAdNative对象,用于调用广告请求接口
        val ttAdNative = ttAdManager.createAdNative(activity)
        //step2:创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
            .setCodeId(pangolinExcitationId) //广告位id
            .setExpressViewAcceptedSize(
                ScreenUtil.getScreenWidth(activity).toFloat(),
                ScreenUtil.getScreenHeight(activity).toFloat()
            )
            .build()
        //step3:请求广告，对请求回调的广告作渲染处理
        ttAdNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            // A load error does not invoke doSomeThing, so the caller gets no callback when
            // loading fails.
            override fun onError(code: Int, message: String) {
                LL.e(
                    TAG,
                    "Callback --> onError: $code, $message"
                )
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                LL.e(
                    TAG,
                    "Callback --> onRewardVideoAdLoad"
                )
                ad.showRewardVideoAd(activity)
                ad.rewardAdInteractionListener = object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        //广告展示回调
                    }

                    override fun onAdVideoBarClick() {
                        //广告bar点击回调
                    }

                    override fun onAdClose() {
                        //广告关闭回调

                    }

                    override fun onVideoComplete() {

                        //广告视频播放完成的回调

                    }

                    override fun onVideoError() {

                        //视频播放错误的回调
                    }

                    // Both reward callbacks share the same guard, so a reward reported once
                    // through each callback still runs doSomeThing only once. The flag is set
                    // after the MMKV.g().j call.
                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String?,
                        errorCode: Int,
                        errorMsg: String?
                    ) {
                        if (!isDoSomeThing) {
                            doSomeThing.invoke()
                            if (funName.isNotEmpty())
                                MMKV.g().j(funName, true)
                            isDoSomeThing = true
                        }

                    }

                    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                        if (!isDoSomeThing) {
                            doSomeThing.invoke()
                            if (funName.isNotEmpty())
                                MMKV.g().j(funName, true)
                            isDoSomeThing = true
                        }

                    }

                    // Skipping shows the VIP tips and leaves the reward flag untouched.
                    override fun onSkippedVideo() {
                        // 视频播放的过程中发生跳过的回调
                        AGPayUtils.showVipTips(activity)
                    }
                }
            }

            override fun onRewardVideoCached() {
                LL.e(
                    TAG,
                    "Callback --> onRewardVideoCached"
                )
            }

            override fun onRewardVideoCached(rewardVideoAd: TTRewardVideoAd?) {
                LL.e(
                    TAG,
                    "Callback --> onRewardVideoCached"
                )
            }
        })
    }

    /**
     * Follows the same flow as the other insertAd overload, but the code id comes from the caller
     * and no configured id is consulted.
     */
    fun insertAd(activity: Activity, codeId: String, doSomeThing: () -> (Unit) = {}) {
        //1.创建AdSlot，设置广告参数
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId) //穿山甲后台申请的广告位id
                .setExpressViewAcceptedSize(
                        ScreenUtil.getScreenWidth(activity).toFloat(),
                        ScreenUtil.getScreenHeight(activity).toFloat()
                )
                .setSupportDeepLink(true)
                .setOrientation(1) //竖屏
                .build()

        //保证 doSomeThing 只执行一次
        var isDoSomeThing = false
        //2.创建ttAdNative对象
        val ttAdManager = TTAdSdk.getAdManager()
        val ttAdNative = ttAdManager.createAdNative(activity)
        ttAdNative.loadFullScreenVideoAd(adSlot,
                object : TTAdNative.FullScreenVideoAdListener {
                    // Load failure runs doSomeThing straight away without setting isDoSomeThing.
                    override fun onError(code: Int, message: String?) {
                        doSomeThing.invoke()
                    }

                    override fun onFullScreenVideoCached() {
                    }

                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                        if (ad == null) {
                            return
                        }
                        ad.showFullScreenVideoAd(activity)
                        ad.setFullScreenVideoAdInteractionListener(object :
                                TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                            override fun onAdShow() {
                            }

                            override fun onAdVideoBarClick() {
                                if (!isDoSomeThing) {
                                    doSomeThing.invoke()
                                    isDoSomeThing = true
                                }
                            }

                            override fun onAdClose() {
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

                            override fun onSkippedVideo() {
                                AGPayUtils.showVipTips(activity)
                            }
                        })
                    }

                    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {}
                })
    }

    /**
     * Attaches the render and show listener. Only onRenderSuccess changes the UI; the other
     * callbacks leave the layout as it is.
     */
    private fun bindAdListener(ad: TTNativeExpressAd, layout: FrameLayout) {
        ad!!.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                LL.e(TAG, "onAdClicked$type")
            }

            override fun onAdShow(view: View?, type: Int) {
                LL.e(TAG, "onAdShow$type")

            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                LL.e(TAG, "onRenderFail msg:$msg code $code")
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                //返回view的宽高 单位 dp
                LL.e(TAG, " onRenderSuccess width:$width  height:$height ")
                // The container is made visible here because bannerAd hides it before loading. It
                // is cleared before addView, so it only ever holds the latest rendered view.
                layout.visibility = View.VISIBLE
                layout.removeAllViews()
                layout.addView(view)
            }
        })
    }

    /**
     * Binds the SDK's default dislike dialog to the activity so the user can dismiss the rendered
     * ad.
     */
    private fun bindDislike(ad: TTNativeExpressAd, activity: Activity, layout: FrameLayout) {

        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {}
            override fun onSelected(position: Int, value: String, enforce: Boolean) {

                LL.e(TAG, "点击 $value")

                // Choosing a reason removes the ad view, shows the VIP tips and sets the container
                // to GONE, so its space collapses in the layout.
                layout.removeAllViews()
                AGPayUtils.showVipTips(activity)
                layout.visibility = View.GONE
                //用户选择不喜欢原因后，移除广告展示
                if (enforce) {
                    // enforce adds no handling beyond the removal already done above.
                    LL.e(TAG, "ativeExpressActivity 模版信息流 sdk强制移除View")
                }
            }

            override fun onCancel() {
                LL.e(TAG, "点击取消")
            }

        })
    }


    /**
     * Returns null until AnGuoParams.netWorkParams is set; initPangolinId treats null and empty
     * alike.
     */
    fun getPangolinAppId(): String? {
        return AnGuoParams.netWorkParams?.pangolin_app_id
    }

    /**
     * Kotlin does not widen Class<SplashPangolinActivity> to Class<Activity> implicitly, so the
     * cast is needed. It is unchecked but does not fail at runtime, because the type argument is
     * erased.
     */
    @Suppress("UNCHECKED_CAST")
    fun splashActivity(): Class<Activity> {
        return SplashPangolinActivity::class.java as Class<Activity>
    }

    /**
     * Returns the open-screen unit id from the network params, or null when they are not loaded.
     */
    fun splashUnitId(): String? {
        return AnGuoParams.netWorkParams?.pangolin_open_screen_id

    }

}
