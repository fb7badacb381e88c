package com.norbelia.total.activity.integral

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.viewmodel.AGVipTipsPopupWindowViewModel
import dagger.hilt.android.AndroidEntryPoint

/** Points centre: the balance, and the ways to use it (history, exchange for VIP, withdraw). */
@AndroidEntryPoint(AGBaseActivity::class)
class IntegralActivity : Hilt_IntegralActivity() {

    private val viewModel: AGVipTipsPopupWindowViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AGThemeCompose { IntegralScreen() } }
    }

    override fun onResume() {
        super.onResume()
        if (AGV2UserUtils.isLogin()) viewModel.getIntegral()
    }

    private fun open(cls: Class<*>) = startActivity(Intent(this, cls))

    @Composable
    private fun IntegralScreen() {
        AGBack(titleRes = R.string.my_integral, onBack = { finish() }, content = {
            Column(Modifier.padding(16.dp)) {
                if (!AGV2UserUtils.isLogin()) {
                    Button(onClick = { AGLoginManager.login(this@IntegralActivity) }, Modifier.fillMaxWidth()) { drawLoginNowText() }
                    return@Column
                }
                Text(viewModel.mIntegralTotal.value.toString(), fontSize = 36.sp)
                listOf(
                    R.string.points_details to IntegralDetailActivity::class.java,
                    R.string.exchange_vip_title to ExchangeVipActivity::class.java,
                    R.string.withdraw to WithDrawActivity::class.java,
                    R.string.withdraw_history to WithdrawHistoryActivity::class.java,
                ).forEach { (title, cls) ->
                    Text(stringResource(title), Modifier.fillMaxWidth().clickable { open(cls) }.padding(vertical = 14.dp))
                }
            }
        })
    }
}
