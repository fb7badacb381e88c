/*
 * Lets a user spend accumulated points on VIP membership, in a Compose screen hosted by a
 * Hilt-injected activity. The screen reads the point total, VIP info and price parameters from
 * AGExchangeVipModel, and onResume asks that model to refresh them. Each price becomes a button
 * for levels 1 to 4. A tap stores the level in mLevel, then branches on login state and
 * affordability before a confirm dialog calls integralExchangeVip. If the user is logged out at
 * confirm time, the exchange runs from loginCallback after login, which reads the same mLevel
 * field.
 */
package com.norbelia.total.activity.integral

import dagger.hilt.android.AndroidEntryPoint
import com.norbelia.total.activity.base.AGBaseActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.bean.ExchangeVip
import com.norbelia.total.dialog.AGDialogUtils
import com.norbelia.total.ui.COLOR_FF9D27
import com.norbelia.total.ui.COLOR_WHITE
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGLoginMigrationHelper
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.click.FastClickUtils
import com.norbelia.total.viewmodel.AGExchangeVipModel
import unnamed.ToastUtils

@AndroidEntryPoint(AGBaseActivity::class)
class ExchangeVipActivity : Hilt_ExchangeVipActivity() {

    val viewModel: AGExchangeVipModel by viewModels()

    /**
     * The level is kept in a field rather than passed along because loginCallback is built once,
     * when the activity is constructed, and must see the level chosen at click time. The level is
     * 1 to 4, matching the option list.
     */
    var mLevel = 1

    /**
     * Used only on the confirm path when the user is logged out. On success it starts the exchange
     * for the stored mLevel, and on failure it shows a login-cancel toast.
     */
    private val loginCallback = com.norbelia.total.utils.AGLoginMigrationHelper.createLoginCallback(
        activity = this,
        onSuccess = {
            viewModel.integralExchangeVip(this@ExchangeVipActivity, mLevel)
        },
        onFailure = {
            ToastUtils.show(R.string.login_cancel)
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGThemeCompose {
                PointsRedemptionScreen()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, for example after the VIP page or a login
        // screen, so points and VIP state are reloaded and not left stale.
        viewModel.refresh()
    }

    @Composable
    fun PointsRedemptionScreen() {
        val context = LocalContext.current
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            TopAppBar(
                title = {
                    Text(text = title.toString())
                },
                navigationIcon = {
                    IconButton(onClick = { finish() }) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = {
                        AGPageUtils.openVip(this@ExchangeVipActivity)
                    }) {
                        Icon(imageVector = Icons.Filled.Star, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    titleContentColor = MaterialTheme.colorScheme.onSurface
                )
            )

            Spacer(modifier = Modifier.height(32.dp))

            // The total is converted to Long so it can be compared with the option prices, which
            // are also Long.
            val totalIntegral = viewModel.mIntegralTotal.value.toLong()

            Text(
                text = stringResource(R.string.integral_current) + totalIntegral,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )

            Spacer(modifier = Modifier.height(5.dp))
            val userInfoBean = viewModel.mVipInfo.value

            // If VIP info has not loaded yet, both the status line and the VIP tip are skipped.
            // The exchange options below are still shown.
            if (userInfoBean != null) {
                Text(
                    text = userInfoBean.vipStatusMessage,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            if (userInfoBean != null) {
                if (userInfoBean.isPermanentVIP) {
                    Text(
                        text = stringResource(R.string.you_are_already_a_permanent_member),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, top = 20.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // A permanent member has nothing left to buy, so this leaves the Column
                    // content early and no spacer or exchange buttons are drawn.
                    return@Column
                } else if (userInfoBean.isVip()) {
                    Text(
                        text = stringResource(R.string.vip_exchange_tips),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, top = 20.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            val adminParams = viewModel.mAdminParams.value

            // No options appear until the admin price parameters are available.
            if (adminParams != null) {
                val data = listOf(
                    ExchangeVip(
                        R.string.excange_1_membership,
                        (adminParams.month_price_1 * 1000).toLong(),
                        1
                    ),
                    ExchangeVip(
                        R.string.excange_2_membership,
                        (adminParams.month_price_3 * 1000).toLong(),
                        2
                    ),
                    ExchangeVip(
                        R.string.excange_3_membership,
                        (adminParams.month_price_12 * 1000).toLong(),
                        3
                    ),
                    ExchangeVip(
                        R.string.excange_4_membership,
                        (adminParams.permanent_price * 1000).toLong(),
                        4
                    )
                )

                for (vip in data) {
                    MembershipOptionCard(vip, { item ->
                        mLevel = item.level
                        // A logged-out user is sent to log in first. On success only a refresh
                        // runs and no exchange starts, so the user must tap an option again with
                        // the reloaded point total.
                        if (!AGV2UserUtils.isLogin()) {
                            com.norbelia.total.utils.AGLoginMigrationHelper.login(
                                this@ExchangeVipActivity,
                                onSuccess = {
                                    viewModel.refresh()
                                }
                            )
                        } else {
                            // Compares against the total read during this composition. For
                            // example, an option costing 3000 with 2500 points shows the
                            // not-enough dialog, and an equal total of 3000 goes on to
                            // confirmation.
                            if (item.integral > totalIntegral) {
                                AGDialogUtils.showIntegralNotEnoughDialog(context, item.integral)
                            } else {
                                // The label is resolved through resources because this click
                                // lambda is not composable, so stringResource cannot be called
                                // here.
                                val exchangeLabel = context.resources.getString(item.text)
                                AGDialogUtils.showIntegralExchangeVip(
                                    context,
                                    item.integral,
                                    exchangeLabel
                                ) {
                                    // When validClick reports a too-fast tap, a toast is shown and
                                    // the confirm action is dropped, so a second exchange request
                                    // is not sent.
                                    if (!FastClickUtils.validClick()) {
                                        ToastUtils.show(R.string.click_fast)
                                        return@showIntegralExchangeVip
                                    }
                                    // Login is checked again at confirm time because the dialog
                                    // callback runs later than the first check.
                                    if (AGV2UserUtils.isLogin()) {
                                        viewModel.integralExchangeVip(this@ExchangeVipActivity, mLevel)
                                    } else {
                                        // Delegates to loginCallback so that a successful login
                                        // goes straight into the exchange for the stored level.
                                        com.norbelia.total.utils.AGLoginMigrationHelper.login(
                                            this@ExchangeVipActivity,
                                            onSuccess = loginCallback::onSuccess,
                                            onFailure = loginCallback::onFailure
                                        )
                                    }
                                }
                            }
                        }
                    }, totalIntegral)
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }

        }
    }

    @Composable
    fun MembershipOptionCard(vip: ExchangeVip, onClick: (ExchangeVip) -> Unit, totalIntegral: Long) {
        // Affordability here only changes the colours, with equality counting as affordable. The
        // button stays clickable either way, and the click handler decides which dialog appears.
        val isAffordable = vip.integral <= totalIntegral
        Button(
            onClick = {
                onClick(vip)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            colors = ButtonDefaults.buttonColors(
                contentColor = if (isAffordable) COLOR_WHITE else MaterialTheme.colorScheme.onSurfaceVariant,
                containerColor = if (isAffordable) COLOR_FF9D27 else MaterialTheme.colorScheme.surfaceVariant
            ),
            shape = RoundedCornerShape(8.dp)
        ) {
            // Builds text such as the option name, two spaces, then the cost followed by the
            // points string in parentheses.
            val label = stringResource(vip.text) + "  (" + vip.integral + stringResource(R.string.integral) + ")"
            Text(label, color = if (isAffordable) COLOR_WHITE else MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }

}
