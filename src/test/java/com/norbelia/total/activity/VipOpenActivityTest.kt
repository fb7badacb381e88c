/*
 * Opens VipOpenActivity for a logged-in account and starts a yearly VIP payment through both the
 * Alipay and WeChat routes. It then checks that neither route leaves the account a VIP. Orders are
 * counted from StandIn.log() lines. The VIP flag is read only after JustOneNet.initUserInfo has
 * called back, so the check follows a fresh user-info load.
 */
package com.norbelia.total.activity

import com.norbelia.total.logIn
import com.norbelia.total.waitFor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.utils.AGVipUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VipOpenActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @Test
    fun anOrderThatBillingLeavesUnpaidChangesNoVipState() {
        logIn("13800000311", refresh = true)
        Robolectric.buildActivity(VipOpenActivity::class.java).setup()
        // the year level, priced from the server's AdminParams (month_price_12 = 88)
        compose.onNodeWithText(app.getString(R.string.radio_vip_price_3) + "  ¥88.0").performClick()
        val pay = hasText(app.getString(R.string.open_vip)) and hasClickAction()
        // Counts log lines for unpaid VIP orders of 88.0. Each tap on the pay button is expected
        // to add exactly one, whichever route is selected.
        fun orders() = StandIn.log().count { it.startsWith("ORDER ") && it.contains("vip money=88.0 (unpaid)") }
        compose.onNode(pay).performClick()
        waitFor { orders() == 1 } // Alipay's SDK answers without paying (5000 here): nothing is shown
        // After switching to WeChat, the second pay tap ends in the wechat_no_install toast. The
        // count of 2 below shows that an order is still created before that point.
        compose.onNodeWithText(app.getString(R.string.pay_by_wechat)).performClick()
        compose.onNode(pay).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.wechat_no_install) }
        assertEquals(2, orders())
        // The callback flag lets waitFor block until the refresh completes, so isVip() reads the
        // refreshed data.
        var refreshed = false
        JustOneNet.initUserInfo { refreshed = true }
        waitFor { refreshed }
        assertFalse(AGVipUtils.isVip())
    }
}
