/*
 * Supplies state for a VIP tips popup: the tab list, the user's integral total, and whether to
 * offer a one-day VIP trial. initTabTitles rebuilds the tabs from string resources and the
 * integral cost without any network call. getIntegral fills mIntegralTotal from the integral
 * repository. showTryOut checks whether the free VIP was already claimed and sets mShowTriVip.
 * getOneDayVipByTryOut then requests the trial and reports success to the caller or shows an error
 * toast.
 */
package com.norbelia.total.viewmodel

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf

import com.norbelia.total.R
import com.norbelia.total.bean.HuaweiOneDayVip
import com.norbelia.total.bean.IntegralTotal
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.UnLockFunctionMode
import com.norbelia.total.bean.VipTableBean
import com.norbelia.total.bean.VipType
import com.norbelia.total.repository.AGIntegralRepository
import com.norbelia.total.repository.AGVipRepository
import com.norbelia.total.utils.LL
import unnamed.ToastUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.Objects

import javax.inject.Inject

@HiltViewModel
class AGVipTipsPopupWindowViewModel @Inject constructor(
    val mRepository: AGIntegralRepository,
    val mVipRepository: AGVipRepository,
) : BaseNetViewModel() {

    /**
     * Tag used only for the warning logged when the one-day VIP check fails.
     */
    private val TAG = "AGWithdrawViewModel"
    /**
     * Holds at most two entries: the VIP tab, then the integral tab.
     */
    val tabTitles = mutableStateListOf<VipTableBean>()
    val mIntegralTotal: MutableState<Long> = mutableLongStateOf(0L)

    /**
     * Stays false until showTryOut gets a response; a failed check leaves it unchanged.
     */
    val mShowTriVip = mutableStateOf(false)


    /**
     * No onError handler is passed, so a failure sets no new value here and mIntegralTotal keeps
     * its last value.
     */
    fun getIntegral() {
        launchNetRequest(
            request = { mRepository.integralRank() },
            onSuccess = { updateIntegralTotal(it) }
        )
    }

    fun getOneDayVipByTryOut(
        onSuccess: () -> Unit = {}
    ) {
        launchNetRequest(
            request = { mVipRepository.getOneDayVipByTryOut() },
            onSuccess = { deliverTryOutSuccess(onSuccess, it) },
            onError = { code, msg -> showTryOutError(code, msg) }
        )
    }

    fun initTabTitles(
        context: Context,
        integral: Int,
        unLockFunctionMode: UnLockFunctionMode
    ) {
        // Clearing first keeps repeated calls from stacking duplicate tabs.
        tabTitles.clear()

        // OnlyIntegral mode gets just the integral tab. Every other mode puts the VIP tab first,
        // then the integral tab.
        if (unLockFunctionMode == UnLockFunctionMode.OnlyIntegral) {
            addIntegralTable(integral, context)
            return
        }

        tabTitles.add(
            VipTableBean(
                title = R.string.vip_function,
                Objects.requireNonNull(
                    context.getString(R.string.vip_function_desc)
                ),
                R.string.vip_function_frequency,
                VipType.VIP
            )
        )

        addIntegralTable(integral, context)
    }

    private fun addIntegralTable(costPoints: Int, context: Context) {
        // With zero or negative cost no integral tab is added, so in OnlyIntegral mode the list
        // ends up empty.
        if (costPoints <= 0) {
            return
        }

        // Example: 500 points gives 0.5, formatted as "0.50". 5 points gives 0.005, formatted as
        // "0.005" with three decimals so it is not rounded to "0.01". String.format uses the
        // default locale, so the decimal separator can differ.
        val costPerThousand = costPoints / 1000.0
        var costPerThousandText = if (costPoints > 10) {
            String.format("%.2f", costPerThousand)
        } else {
            String.format("%.3f", costPerThousand)
        }

        // The resource string receives two arguments in order: the point count as text, then the
        // per-thousand text.
        val formatDesc =
            String.format(
                context.getString(R.string.cost_integral_desc),
                costPoints.toString(),
                costPerThousandText
            )
        tabTitles.add(
            VipTableBean(
                title = R.string.cost_integral,
                formatDesc,
                R.string.integral_function_frequency,
                VipType.INTEGRAL
            )
        )
    }

    /**
     * The response data may be null. On failure the error is only logged and onSuccess is not
     * called.
     */
    fun isGetOneDayVip(
        onSuccess: (HuaweiOneDayVip?) -> Unit = { }
    ) {
        launchNetRequest(
            request = { mVipRepository.isGetOneDayVip() },
            onSuccess = { deliverOneDayVipStatus(onSuccess, it) },
            onError = { code, msg -> logOneDayVipCheckError(code, msg) }
        )
    }

    fun showTryOut(

    ) {
        isGetOneDayVip(
            onSuccess = {
                updateTriVipVisibility(it)
            }
        )
    }

    private fun updateIntegralTotal(response: NetDataResponse<IntegralTotal>) {
        mIntegralTotal.value = response.data.total_fraction
    }

    /**
     * The response body is ignored; only success is reported.
     */
    private fun deliverTryOutSuccess(onSuccess: () -> Unit, response: NetResponse) {
        onSuccess()
    }

    // Network failures show a generic tip; any other non-blank message is shown as is.
    private fun showTryOutError(code: Int, msg: String) {
        if (code == -9 ||
            msg.contains("connection", true) ||
            msg.contains("timeout", true) ||
            msg.contains("ssl", true)
        ) {
            ToastUtils.showToast(R.string.network_error_tip)
            return
        }

        if (!msg.isBlank()) {
            ToastUtils.showToast(msg)
        }
    }

    private fun deliverOneDayVipStatus(
        onSuccess: (HuaweiOneDayVip?) -> Unit,
        response: NetDataResponse<HuaweiOneDayVip?>
    ) {
        onSuccess(response.data)
    }

    private fun updateTriVipVisibility(huaweiOneDayVip: HuaweiOneDayVip?) {
        // A null response or a missing claim flag counts as 0, so the trial is offered. Only a
        // value of exactly 1 hides it; for example, 2 still shows it.
        val hasClaimedFreeVip = huaweiOneDayVip?.has_claimed_free_vip ?: 0
        mShowTriVip.value = hasClaimedFreeVip != 1
    }

    private fun logOneDayVipCheckError(code: Int, msg: String) {
        LL.w(TAG, "isGetOneDayVip pre-check failed: $msg")
    }

}
