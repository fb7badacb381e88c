/*
 * Shows the signed-in user's points balance, links to the points screens, and a form to buy points
 * for a typed amount. A recharge asks integralViewModel for an order, hands the returned order to
 * AGPayUtils.pay and then raises a pay-result dialog. The balance is read again through
 * viewModel.getIntegral in onResume and when the dialog's finish button is pressed. Signed-out
 * users see only a login button. The dialog flag askPaid is an activity field read inside the
 * composable, so setting it from the order callback redraws the screen.
 */
package com.norbelia.total.activity.integral

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AppUtils
import com.norbelia.total.utils.pay.AGPayUtils
import com.norbelia.total.viewmodel.AGIntegralViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.AGVipTipsPopupWindowViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils

/**
 * Points centre: the balance, the ways to use it (history, exchange for VIP, withdraw), and
 * recharge: a custom amount ordered from the server (1000 points a yuan) and handed to
 * AGPayUtils. Points only change through the server; "pay finished" just reads the balance again.
 */
@AndroidEntryPoint(AGBaseActivity::class)
class IntegralActivity : Hilt_IntegralActivity() {

    /**
     * Supplies the balance: getIntegral loads it and mIntegralTotal is drawn at the top of the
     * screen.
     */
    private val viewModel: AGVipTipsPopupWindowViewModel by viewModels()
    /**
     * Creates the recharge orders; userViewModel is only passed on to AGPayUtils.pay.
     */
    private val integralViewModel: AGIntegralViewModel by viewModels()
    private val userViewModel: AGUserViewModel by viewModels()

    /** Shown once a payment was started: pay finished / cancel. */
    private val askPaid = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AGThemeCompose { IntegralScreen() } }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the balance is read again each time. It is
        // skipped when signed out, because the screen then shows no balance.
        if (AGV2UserUtils.isLogin()) viewModel.getIntegral()
    }

    private fun open(cls: Class<*>) = startActivity(Intent(this, cls))

    /** payType: 1 Alipay, 2 WeChat, as AGPayUtils takes them. */
    private fun recharge(money: Double, payType: Int) {
        showLoading()
        // Points are money × 1000, cut to a whole number, so 12.5 gives 12500 points. The pay app
        // id follows payType, and the subject joins the recharge and integral strings. Both
        // callbacks dismiss the loading first.
        integralViewModel.createIntegralOrder(
            appName = AppUtils.getAppName(this),
            integral = (money * 1000).toLong(),
            type = payType.toString(),
            payAppId = if (payType == 1) AGPayUtils.getAliPayAppId() else AGPayUtils.getWeChatAppId(),
            money = money,
            subject = getString(R.string.recharge) + getString(R.string.integral),
            method = "app",
            onSuccess = { order ->
                dismissLoading()
                if (order != null) {
                    // A null order ends the flow quietly once the loading is gone. Otherwise the
                    // dialog is raised right after the hand-over, so the user can report the
                    // outcome.
                    AGPayUtils.pay(this, order, payType, userViewModel)
                    askPaid.value = true
                }
            },
            onError = {
                dismissLoading()
                ToastUtils.show(it)
            }
        )
    }

    @Composable
    private fun IntegralScreen() {
        Column {
            TopAppBar(
                title = { Text(stringResource(R.string.my_integral)) },
                navigationIcon = { IconButton(onClick = { finish() }) { drawIntegralBackIcon() } },
                actions = {
                    IconButton(onClick = { open(IntegralDetailActivity::class.java) }) { drawIntegralHistoryIcon() }
                }
            )
            Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
                // When signed out, return@Column leaves the inner Column's lambda, so the balance,
                // menu and recharge section are never composed.
                if (!AGV2UserUtils.isLogin()) {
                    Row(Modifier.padding(vertical = 8.dp)) { drawVipStatusText() }
                    Button(onClick = { AGLoginManager.login(this@IntegralActivity) }, Modifier.fillMaxWidth()) {
                        drawLoginNowText()
                    }
                    return@Column
                }
                Text(viewModel.mIntegralTotal.value.toString(), fontSize = 36.sp)
                // Each pair is a title and the screen it opens, shown in list order. The history
                // icon in the top bar opens the same detail screen as the first row.
                listOf(
                    R.string.points_details to IntegralDetailActivity::class.java,
                    R.string.exchange_vip_title to ExchangeVipActivity::class.java,
                    R.string.withdraw to WithDrawActivity::class.java,
                    R.string.withdraw_history to WithdrawHistoryActivity::class.java,
                ).forEach { (title, cls) ->
                    Text(
                        text = stringResource(title),
                        modifier = Modifier.fillMaxWidth().clickable { open(cls) }.padding(vertical = 14.dp)
                    )
                }
                RechargeContent()
            }
        }
        // Drawn after the outer Column so it sits over the whole screen. Only the confirm button
        // reads the balance again; cancel and tapping outside just close the dialog.
        if (askPaid.value) {
            AlertDialog(
                onDismissRequest = { askPaid.value = false },
                title = { Text(stringResource(R.string.integral_pay_result)) },
                confirmButton = {
                    Button(onClick = {
                        askPaid.value = false
                        viewModel.getIntegral()
                    }) { drawPayFinishText() }
                },
                dismissButton = { TextButton(onClick = { askPaid.value = false }) { drawCancelText() } }
            )
        }
    }

    /** Recharge points: a custom amount in yuan, Alipay or WeChat, the pay button. */
    @Composable
    private fun RechargeContent() {
        val amount = remember { mutableStateOf("") }
        val payType = remember { mutableIntStateOf(1) }
        // Parsed again on every recomposition, so the button follows each keystroke. Empty or
        // non-numeric text such as "" or "1.2.3" gives null.
        val money = amount.value.toDoubleOrNull()
        Surface(Modifier.fillMaxWidth().padding(top = 16.dp), color = MaterialTheme.colors.primary) {
            Row(Modifier.padding(12.dp)) { drawRechargeIntegralText() }
        }
        OutlinedTextField(
            value = amount.value,
            onValueChange = { amount.value = it },
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            placeholder = { drawCustomMoneyHintText() },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true
        )
        // Both the whole row and its radio button set the same value, so a tap anywhere on the row
        // selects it.
        listOf(1 to R.string.pay_by_alipay, 2 to R.string.pay_by_wechat).forEach { (t, name) ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { payType.intValue = t },
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(payType.intValue == t, { payType.intValue = t })
                Text(stringResource(name))
            }
        }
        // Enabled only for a positive number: "0" and "-5" leave it disabled and "12.5" enables
        // it. A disabled Button ignores clicks, so the 0.0 fallback is never sent.
        Button(
            onClick = { recharge(money ?: 0.0, payType.intValue) },
            modifier = Modifier.fillMaxWidth(),
            enabled = money != null && money > 0
        ) {
            drawCustomPayButtonText()
        }
    }
}
