/*
 * Shows a splash ad, then opens the activity class passed in the launching intent. onCreate reads
 * the ad code id and the target class from the extras, builds the show listener, then the
 * AdSplashManager, and starts loading the ad. A ten-second timer runs alongside the load. A load
 * failure, a skip, a dismiss, the no-ads button or the timer all lead to goToMainActivity, which
 * acts only once.
 */
package com.norbelia.total.ads.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import com.norbelia.total.R
import com.norbelia.total.activity.base.AGTranslucentThemeActivity
import com.norbelia.total.ads.gromore.AdSplashManager
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.SettingUtils
import com.norbelia.total.view.round.RoundTextView
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback

import java.util.Timer
import java.util.TimerTask

class SplashGroMoreActivity : AGTranslucentThemeActivity() {
    lateinit var mainActivity: Class<Activity>
    lateinit var mSplashContainer: FrameLayout
    lateinit var mSplashAdListener: GMSplashAdListener
    lateinit var mAdSplashManager: AdSplashManager
    lateinit var mCodeId: String
    private val TAG = SplashGroMoreActivity::class.java.simpleName
    /**
     * Set on the first navigation, so later triggers from the timer, the ad callbacks or the
     * button are ignored.
     */
    private var isJumpToMain = false
    private var mForceLoadBottom = false
    private var mTimer: Timer? = null

    /**
     * Several paths can call this. The flag makes it finish this screen and start mainActivity at
     * most once.
     */
    private fun goToMainActivity() {
        if (isJumpToMain) {
            return
        }
        LL.e(TAG, "跳转到新的页面")
        isJumpToMain = true
        finish()
        startActivity(Intent(this, mainActivity))
    }

    fun initAdLoader() {
        mAdSplashManager = AdSplashManager(
            this,
            mForceLoadBottom,
            object : GMSplashAdLoadCallback {
                override fun onSplashAdLoadFail(adError: AdError) {
                    LL.e(TAG, adError.message)
                    LL.e(
                        TAG,
                        "load splash ad error : " + adError.code + ", " + adError.message
                    )
                    // splashAd may still be null when loading fails, so load details are logged
                    // only when it exists.
                    if (mAdSplashManager.splashAd != null) {
                        LL.e(
                            TAG,
                            "ad load infos: " + mAdSplashManager.splashAd!!.adLoadInfoList
                        )
                    }
                    goToMainActivity()
                }

                override fun onSplashAdLoadSuccess() {
                    LL.e(TAG, "load splash ad success ")
                    mAdSplashManager.printInfo()
                    val splashAd = mAdSplashManager.splashAd
                    // The ad is drawn into the layout's container. If splashAd is null, nothing is
                    // shown, and the timer or the button still moves on.
                    splashAd?.showAd(mSplashContainer)
                }

                // This callback only logs and does not navigate. The timer in onCreate still ends
                // the screen after ten seconds.
                override fun onAdLoadTimeout() {
                    LL.e(TAG, "onAdLoadTimeout")
                }
            },
            mSplashAdListener
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_gromore)
        mSplashContainer = findViewById(R.id.splash_container)
        findViewById<RoundTextView>(R.id.iv_no_ads).setOnClickListener {
            goToMainActivity()
            // Navigation starts first, then SettingUtils.openVip is called with this activity.
            SettingUtils.openVip(this)
        }
        // In Kotlin, a missing extra becomes the string "null" here rather than a null value.
        mCodeId = intent.getStringExtra("post_id").toString()
        mainActivity = intent.getSerializableExtra("main_activity") as Class<Activity>
        // Order matters: AdSplashManager takes mSplashAdListener in its constructor, so the
        // listener must be set before initAdLoader, or the lateinit access throws.
        initListener()
        initAdLoader()
        mAdSplashManager.loadSplashAd(mCodeId)
        val timer = Timer()
        mTimer = timer
        // 1000L * 10 = 10,000 ms. The TimerTask runs on the timer's own thread, so navigation is
        // posted to the UI thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread { goToMainActivity() }
            }
        }, 1000L * 10 )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps a pending timeout from starting mainActivity after this screen is
        // destroyed.
        mTimer?.cancel()
        if (mAdSplashManager != null) {
            mAdSplashManager.destroy()
        }
    }
    fun initListener() {
        mSplashAdListener = object : GMSplashAdListener {
            override fun onAdShow() {
                LL.e(TAG, "onAdShow")
            }

            override fun onAdShowFail(adError: AdError) {
                LL.e(TAG, "onAdShowFail")
                // A failed show starts a fresh load with the same code id. The load callbacks then
                // show the ad or navigate as before.
                mAdSplashManager.loadSplashAd(mCodeId)
            }

            override fun onAdSkip() {
                LL.e(TAG, "onAdSkip")
                goToMainActivity()
            }

            override fun onAdDismiss() {
                LL.e(TAG, "onAdDismiss")
                goToMainActivity()
            }

            override fun onAdClicked() {
                LL.e(TAG, "onAdClicked")
            }
        }
    }

}
