/*
 * Backs the withdrawal screen with Compose state: checkPhone fills withDrawCheck and toggles
 * showLoading, getIntegral fills mIntegralTotal, and refresh runs both. withdraw reads the bound
 * account id from withDrawCheck, so a check result must already be loaded or the request sends
 * account id 0. The companion holds the callbacks handed to launchNetRequest, and each one takes
 * the view model explicitly. Both bindAccount and withdraw refresh the screen state before running
 * the caller's onSuccess.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import com.norbelia.total.bean.IntegralTotal
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.WithDrawCheck
import com.norbelia.total.repository.AGIntegralRepository
import com.norbelia.total.repository.AGWithdrawRepository
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.DeviceUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject

@HiltViewModel
class AGWithdrawViewModel @Inject constructor(
    val mAGIntegralRepository: AGIntegralRepository,
    val mAGWithdrawRepository: AGWithdrawRepository
) : BaseNetViewModel() {
    private val TAG = "AGWithdrawViewModel"

    // 显示加载状态
    val showLoading = mutableStateOf(false)

    // 积分总数
    val mIntegralTotal: MutableState<Long> = mutableLongStateOf(0)

    // 提现检查信息（可空）
    val withDrawCheck = mutableStateOf<WithDrawCheck?>(null)

    companion object {
        private fun onBindAccountSuccess(
            model: AGWithdrawViewModel,
            activity: AppCompatActivity,
            onSuccess: () -> Unit,
            netResponse: NetResponse
        ) {
            model.refresh(activity)
            onSuccess()
        }

        private fun onWithdrawSuccess(
            model: AGWithdrawViewModel,
            activity: AppCompatActivity,
            onSuccess: () -> Unit,
            netResponse: NetResponse
        ) {
            model.refresh(activity)
            onSuccess()
        }

        private fun updateWithDrawCheck(model: AGWithdrawViewModel, response: NetDataResponse<*>) {
            model.showLoading.value = false
            // A null data field clears withDrawCheck, which later makes withdraw send account id
            // 0.
            model.withDrawCheck.value = response.data as WithDrawCheck?
        }

        // Only the spinner is reset; code and message are dropped and withDrawCheck keeps its last
        // value.
        private fun hideLoadingOnError(model: AGWithdrawViewModel, code: Int, errorMessage: String) {
            model.showLoading.value = false
        }

        private fun updateIntegralTotal(model: AGWithdrawViewModel, response: NetDataResponse<*>) {
            val integralTotal = response.data as IntegralTotal
            model.mIntegralTotal.value = integralTotal.total_fraction
        }

        private fun emptyCallback2() {
        }

        private fun emptyCallback() {
        }
    }

    // 检查手机绑定
    fun checkPhone() {
        // Set before launching so the spinner shows until updateWithDrawCheck or
        // hideLoadingOnError clears it.
        showLoading.value = true
        launchNetRequest(
            request = { mAGWithdrawRepository.check() },
            onSuccess = { updateWithDrawCheck(this, it) },
            onError = { code, message -> hideLoadingOnError(this, code, message) }
        )
    }

    // 获取用户积分
    fun getIntegral(context: Context) {
        // Only a successful response changes mIntegralTotal, and nothing here shows loading.
        launchNetRequest(
            request = { mAGIntegralRepository.integralRank() },
            onSuccess = { updateIntegralTotal(this, it) }
        )
    }

    // 发起提现请求
    fun withdraw(
        appCompatActivity: AppCompatActivity,
        amount: Float,
        onSuccess: () -> Unit = ::emptyCallback
    ) {
        // Example: if checkPhone has not yet succeeded, or the check has no accounts,
        // withdraw_account_id is sent as 0.
        val params = hashMapOf<String, Any>(
            "amount" to amount,
            "withdraw_account_id" to (withDrawCheck.value?.accounts?.id ?: 0), // 安全调用
            "app_name" to DeviceUtils.getAppName(appCompatActivity)
        )
        launchNetRequest(
            request = { mAGWithdrawRepository.withdraw(params) },
            onSuccess = { onWithdrawSuccess(this, appCompatActivity, onSuccess, it) }
        )
    }

    // 检查是否需要登录
    fun checkNeedLogin(): Boolean {
        // True when the user is not logged in.
        return !AGV2UserUtils.isLogin()
    }

    // 刷新提现及积分信息
    fun refresh(context: Context) {
        // Both requests are launched without waiting on each other, so they may finish in either
        // order; only checkPhone drives showLoading.
        getIntegral(context)
        checkPhone()
    }

    fun bindAccount(
        appCompatActivity: AppCompatActivity,
        account: String,
        name: String,
        withdrawMethodID: Int,
        onSuccess: () -> Unit = ::emptyCallback2 // onSuccess 参数，带默认空实现
    ) {
        val map = hashMapOf<String, Any>()
        map["account"] = account
        map["name"] = name
        map["withdraw_method_id"] = withdrawMethodID

        // On success the screen data is refreshed first, then the caller's onSuccess runs.
        launchNetRequest(
            request = { mAGWithdrawRepository.bindAccount(map) },
            onSuccess = { onBindAccountSuccess(this, appCompatActivity, onSuccess, it) } // 成功后调用 onSuccess
        )
    }
}
