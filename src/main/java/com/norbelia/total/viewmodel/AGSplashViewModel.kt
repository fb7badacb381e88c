/*
 * Loads startup data on the IO dispatcher before the splash ends. The network parameters request
 * always starts first. Without privacy consent, only that request is awaited and stored. With
 * consent, VIP order and integral rank requests run alongside it, and all three results are saved
 * before onSuccess fires. onSuccess runs on the IO coroutine, not on the main thread.
 */
package com.norbelia.total.viewmodel

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.norbelia.total.AnGuo
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.bean.IntegralInfo
import com.norbelia.total.bean.VIPInfo
import com.norbelia.total.repository.AGIntegralRepository
import com.norbelia.total.repository.AGRepository
import com.norbelia.total.repository.AGVipRepository
import com.norbelia.total.utils.AGVipUtils
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.utils.DeviceUtils
import com.norbelia.total.utils.IntegralUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class AGSplashViewModel(
    val mRepository: AGRepository,
    val mVipRepository: AGVipRepository,
    val mIntegralRepository: AGIntegralRepository
) : BaseNetViewModel() {

    private val TAG = "AGSplashViewModel"

    fun initNetParams(activity: Activity, onSuccess: () -> Unit) {
        val packageName = activity.packageName
        viewModelScope.launch(Dispatchers.IO) {
            // Started before the consent check, so it is already in flight in either branch.
            val defParams = async { mRepository.getNetWorkParams(packageName) }
            if (!AnGuo.isAgreePrivacyPolicy()) {
                val adminApiOK = defParams.await()
                val adminParams = adminApiOK.data
                AnGuoParams.setParams(adminParams)
                onSuccess()
                return@launch
            }
            // The device id and app name are read only on the consent branch.
            val deviceID = DeviceUtils.getUniqueDeviceId(activity)
            val appName = DeviceUtils.getAppName(activity)
            // 三个请求并行执行
            val awaitAll =
                arrayListOf(
                    defParams,
                    async { mVipRepository.queryOrder(deviceID, packageName) },
                    async {
                        mIntegralRepository.integralRank(
                            deviceID,
                            packageName,
                            appName
                        )
                    })
                    .awaitAll()


            // Results are read by position: 0 is admin, 1 is VIP and 2 is integral. Each cast
            // throws if its data is null or of another type. If any request throws, awaitAll
            // rethrows and onSuccess is not called.
            val adminApiOK = awaitAll[0].data as AdminParams
            val vipApiOK = awaitAll[1].data as VIPInfo
            val integralApiOK = awaitAll[2].data as IntegralInfo
            AnGuoParams.setParams(adminApiOK)
            AGVipUtils.saveVip(vipApiOK)
            // Only the integral total_fraction value is kept.
            IntegralUtils.saveIntegral(integralApiOK.total_fraction)
            onSuccess()
        }
    }
}
