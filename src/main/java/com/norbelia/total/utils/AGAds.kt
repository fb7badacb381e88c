/*
 * Keeps an ad interface that does no ad work: the readiness and init checks return false, the ID
 * getters return empty strings, setup and cache calls do nothing, and showRewardAD runs its
 * callback immediately.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity

object AGAds {

    private const val TAG = "AGAds"

    fun loadRewardAd(act: FragmentActivity) {
    }

    fun isRewardAdReady(): Boolean {
        return false
    }

    fun showRewardAD(
        activity: Activity,
        showCloseTips: Boolean = true,
        doSomeThing: () -> Unit
    ): Boolean {
        // The callback runs synchronously before returning true, so callers reach their reward
        // path with no ad shown.
        doSomeThing()
        return true
    }

    fun setAdInitStatus(status: Boolean) {
        // 什么都不干
    }

    fun isAdInitSuccess(): Boolean {
        return false
    }

    fun canUseAd(): Boolean {
        return false
    }


    fun canShowAd(): Boolean {
        return false
    }


    fun initAd(context: Application) {
        LL.d(TAG, "穿山甲广告已全面下线")
    }


    fun clearCache() {

    }


    fun getAppId(): String {
        return ""
    }


    fun getExcitationId(): String {
        return ""
    }

    fun setContext(context: Context) {

    }
}
