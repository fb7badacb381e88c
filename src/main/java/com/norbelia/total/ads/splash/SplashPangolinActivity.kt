/*
 * Shows a full-screen splash ad from TTAdSdk, then opens the activity class passed in the
 * launching intent and finishes. onCreate reads the ad slot code and the target class, wires up
 * the skip button, and either loads the ad or moves on at once. Every exit leads to
 * startMainActivity: a failed load or render, closing the ad, skipping, or resuming after onStop.
 * A flag in startMainActivity ensures the target is launched only once. When rendering succeeds,
 * the ad's view is moved into the container.
 */
package com.norbelia.total.ads.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.norbelia.total.activity.base.BaseActivity
import com.norbelia.total.utils.IntentUtils
import com.norbelia.total.utils.NavigationBarUtils
import com.norbelia.total.utils.ScreenUtils
import com.norbelia.total.utils.StatisticsReporter
import com.norbelia.total.view.round.RoundTextView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk

import o5.ViewUtils

import v2.R

class SplashPangolinActivity : BaseActivity() {

    /**
     * Created in loadSplashAd2; reading it before then throws because it is lateinit.
     */
    lateinit var adNativeLoader: TTAdNative // 穿山甲SDK的入口
    private var mAdContainer: FrameLayout? = null
    private var mainActivityClass: Class<Activity>? = null
    /**
     * Set in onStop so that onResume can tell the user left during the splash.
     */
    private var localStopped = false // 是否已经推送到后台

    private var isSkipMainStarted = false // 是否已经跳转到主页面

    private val items: MutableList<Any> = mutableListOf()
    private var codeId: String? = "" // 广告位的code
    /**
     * Passed to loadSplashAd as the load timeout in milliseconds.
     */
    private val TIME_OUT = 3000 // 设置超时的时间
    private val TAG = "SplashAdActivity" // 设置log

    /**
     * Several callbacks can reach this method, so the flag keeps it to one launch and one finish.
     */
    private fun startMainActivity() {
        if (!isSkipMainStarted) {
            isSkipMainStarted = true
            startActivity(Intent(this, mainActivityClass))
            finish()
        }
    }

    private fun loadSplashAd2() {
        val width = ScreenUtils.getScreenWidth(this)
        // Adds the navigation bar height so the requested size covers the whole physical screen,
        // e.g. 2200 + 120 = 2320 pixels.
        val height =
            ScreenUtils.getScreenHeight(this) + NavigationBarUtils.getNavigationBarHeight(this)
        adNativeLoader = TTAdSdk.getAdManager().createAdNative(this)
        // 创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder() //广告位id
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(width, height)
                .build()
        // A failed load or render leaves for the main activity; a successful render shows the ad.
        adNativeLoader.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {

            override fun onSplashLoadSuccess() {

            }

            override fun onSplashLoadFail(csjAdError: CSJAdError?) {
                hashMapOf(
                    "code" to csjAdError?.code.toString(),
                    "msg" to csjAdError?.msg.toString()
                )
                startMainActivity()
            }

            override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd?) {
                showSplashAd(csjSplashAd)
            }

            override fun onSplashRenderFail(csjSplashAd: CSJSplashAd?, csjAdError: CSJAdError?) {
                // Sends the render error code and message as strings; with a null error, both
                // become the text "null".
                StatisticsReporter.onEvent(
                    "\u5f00\u5c4f\u6e32\u67d3\u5931\u8d25",
                    hashMapOf(
                        "code" to csjAdError?.code.toString(),
                        "msg" to csjAdError?.msg.toString()
                    )
                )
                startMainActivity()
            }

            // Only a non-null ad is shown; closing it with any close type leads to the main
            // activity.
            private fun showSplashAd(csjSplashAd: CSJSplashAd?) {
                if (csjSplashAd != null) {
                    csjSplashAd.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                        override fun onSplashAdShow(csjSplashAd: CSJSplashAd) {

                        }

                        override fun onSplashAdClose(csjSplashAd: CSJSplashAd, closeType: Int) {
                            startMainActivity()
                        }

                        override fun onSplashAdClick(csjSplashAd: CSJSplashAd) {

                        }
                    })

                    val splashView = csjSplashAd.splashView
                    // Detaches the view from any earlier parent and clears the container first,
                    // because a view can have only one parent.
                    ViewUtils.removeFromParent(splashView)
                    mAdContainer!!.removeAllViews()
                    mAdContainer!!.addView(splashView)
                }
            }
        }, TIME_OUT)
    }

    /**
     * Launches the main activity before handing the skip to IntentUtils.onSkip.
     */
    private fun onSkipClick(view: View?) {
        startMainActivity()
        IntentUtils.onSkip(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Both extras are required: if there are no extras, the !! throws, and main_activity must
        // hold a launchable Activity class.
        codeId = intent.extras!!.getString("post_id")
        mainActivityClass = intent.getSerializableExtra("main_activity") as Class<Activity>

            mAdContainer = findViewById<View>(R.id.splash_container) as FrameLayout
            val stvSkip =
                findViewById<RoundTextView>(R.id.stv_skip)
            stvSkip.setOnClickListener { view -> onSkipClick(view) }
            // A null or empty slot code skips loading and goes straight to the main activity.
            if (codeId.isNullOrEmpty()) {
                startMainActivity()
            } else {
                loadSplashAd2()
            }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the ad view when the activity is torn down.
        mAdContainer?.removeAllViews()
    }

    override fun onResume() {
        // Runs before super.onResume: if the activity was stopped during the splash, it moves on
        // instead of waiting for the ad.
        if (localStopped) {
            startMainActivity()
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        localStopped = true
    }
}
