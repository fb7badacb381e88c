/*
 * Keeps Compose state for exchanging points for a VIP level: the user's point total, user info and
 * admin parameters, each filled by a request through launchNetRequest. integralExchangeVip shows
 * the activity's loading indicator, sends the exchange, hides the indicator on either outcome and
 * on success calls refresh, which reloads all three values. Point and user loads are skipped when
 * AGV2UserUtils reports no login, so those states keep their last value.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.compose.runtime.mutableStateOf
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.bean.IntegralTotal
import com.norbelia.total.repository.AGIntegralRepository
import com.norbelia.total.repository.AGRepository
import com.norbelia.total.repository.AGUserRepository
import com.norbelia.total.repository.AGVipRepository
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AGVipUtils
import com.norbelia.total.utils.DeviceUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject

@HiltViewModel
class AGExchangeVipModel @Inject constructor(val mAGIntegralRepository: AGIntegralRepository, val mVipRepository: AGVipRepository, val mRepository: AGRepository, val mUserRepository: AGUserRepository) : BaseNetViewModel() {

    private val TAG = "AGExchangeVipModel"

    // 用户积分
    val mIntegralTotal = mutableStateOf<Long>(0L)
    val mVipInfo = mutableStateOf<AGV2UserInfo?>(null)
    val mAdminParams = mutableStateOf<AdminParams?>(null)

    private fun getUser() {
        if (!AGV2UserUtils.isLogin()) {
            return
        }
        launchNetRequest({ mUserRepository.userInfo() }, {
            mVipInfo.value = it.data
        })
    }

    fun getIntegral() {
        if (!AGV2UserUtils.isLogin()) {
            return
        }
        launchNetRequest({ mAGIntegralRepository.integralRank() }, {
            // The response data is cast to IntegralTotal, and only its total_fraction is kept as
            // the point total.
            val integralTotal = it.data as IntegralTotal
            mIntegralTotal.value = integralTotal.total_fraction
        })
    }

    fun getNetWorkParams() {
        launchNetRequest({ mRepository.getNetWorkParams() }, {
            mAdminParams.value = it.data
        })
    }

    fun integralExchangeVip(
        activity: AGBaseActivity,
        level: Int
    ) {
        val appName = DeviceUtils.getAppName(activity)
        // The subject text is built from the requested level and the points-exchange tip string,
        // and is sent with the app name.
        val subject = AGVipUtils.getSubject(activity, level,  activity.getString(R.string.vip_points_exchange_tips))
        activity.showLoading()
        launchNetRequest(
            request = {
                mVipRepository.integralExchangeVip(
                    appName,
                    subject,
                    level
                )
            },
            onSuccess = {
                activity.dismissLoading()
                refresh()
            },
            onError = { code, msg ->
                activity.dismissLoading()
            }
        )
    }

    /**
     * Starts the three loads one after another; getNetWorkParams runs even when the user is logged
     * out.
     */
    fun refresh() {
        getIntegral()
        getUser()
        getNetWorkParams()
    }

}
