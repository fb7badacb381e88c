package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AGVipUtils
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.utils.AppUtils
import com.norbelia.total.utils.pay.AGPayUtils
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.AGVIpViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils

/**
 * VIP page: the four levels priced from AdminParams, Alipay or WeChat, then an order from the server
 * handed to AGPayUtils. The VIP state itself only changes through the server (user info refresh).
 */
@AndroidEntryPoint(AGBaseActivity::class)
class VipOpenActivity : Hilt_VipOpenActivity() {

    private val vipViewModel: AGVIpViewModel by viewModels()
    private val userViewModel: AGUserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AGThemeCompose { VipOpenScreen() } }
    }

    override fun onResume() {
        super.onResume()
        if (AGV2UserUtils.isLogin()) userViewModel.getUserInfo()
    }

    private fun order(level: Int, money: Double, payType: Int) {
        val subject = AGVipUtils.getSubject(this, level, AppUtils.getAppName(this))
        val appId = if (payType == 1) AGPayUtils.getAliPayAppId() else AGPayUtils.getWeChatAppId()
        showLoading()
        vipViewModel.createVipOrder(
            AppUtils.getAppName(this),
            level.toString(),
            payType.toString(),
            appId,
            money,
            subject,
            "app",
            onSuccess = {
                dismissLoading()
                AGPayUtils.pay(this, it, payType, userViewModel)
            },
            onError = {
                dismissLoading()
                ToastUtils.show(it)
            }
        )
    }

    @Composable
    private fun VipOpenScreen() {
        val user = remember { userViewModel.userLiveData.asFlow() }
            .collectAsStateWithLifecycle(AGV2UserUtils.getLoginParams()).value
        val p = AnGuoParams.getNetWorkParams() ?: AdminParams()
        val prices = listOf(1 to p.month_price_1, 2 to p.month_price_3, 3 to p.month_price_12, 4 to p.permanent_price)
        val level = remember { mutableIntStateOf(1) }
        val payType = remember { mutableIntStateOf(1) }
        AGBack(titleRes = R.string.open_vip, onBack = { finish() }, content = {
            Column(Modifier.padding(16.dp)) {
                when {
                    user?.isPermanentVIP == true -> PermanentVipContent()
                    !AGV2UserUtils.isLogin() -> Button(
                        onClick = { AGLoginManager.login(this@VipOpenActivity) },
                        Modifier.fillMaxWidth()
                    ) { LoginNowContent() }
                    else -> {
                        Text(user?.vipStatusMessage.orEmpty())
                        prices.forEach { (lv, price) ->
                            Row(
                                Modifier.fillMaxWidth().clickable { level.intValue = lv },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                RadioButton(level.intValue == lv, { level.intValue = lv })
                                Text(
                                    AGVipUtils.getVipStr(this@VipOpenActivity, lv) + "  ¥" + price,
                                    Modifier.weight(1f)
                                )
                            }
                        }
                        listOf(1 to R.string.pay_by_alipay, 2 to R.string.pay_by_wechat).forEach { (t, name) ->
                            Row(
                                Modifier.fillMaxWidth().clickable { payType.intValue = t },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                RadioButton(payType.intValue == t, { payType.intValue = t })
                                Text(stringResource(name))
                            }
                        }
                        Button(
                            onClick = { order(level.intValue, prices[level.intValue - 1].second, payType.intValue) },
                            Modifier.fillMaxWidth()
                        ) {
                            Text(stringResource(R.string.open_vip))
                        }
                    }
                }
            }
        })
    }
}
