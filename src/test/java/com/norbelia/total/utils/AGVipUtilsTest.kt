/*
 * Exercises the VIP gate AGVipUtils.vipFunction on an IntegralActivity host after StandIn.connect,
 * with a fresh login for each test. The first test gives the account 500 points, spends 300
 * through the paywall's cost button, then finds that with 200 left the same button only offers a
 * way to earn points and opens IntegralActivity. The second test takes the one-day trial,
 * refreshes the user info and checks that the gate now runs the action without a paywall. Each
 * test counts runs of the gated lambda to prove when it ran, and reads the balance back from the
 * integral API to prove what was charged.
 */
package com.norbelia.total.utils

import com.norbelia.total.addPoints
import com.norbelia.total.logIn
import com.norbelia.total.waitFor
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.integral.IntegralActivity
import com.norbelia.total.interfacee.net.AGVipApi
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.net.module.AGNetModule
import com.norbelia.total.net.api.BaseApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AGVipUtilsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The paywall's heading is the unlock string with a sparkle and a space on each side, so the
     * node is matched by that whole composed text.
     */
    private val paywall get() = compose.onNodeWithText("✨ " + app.getString(R.string.unlock_premium_features) + " ✨")
    /**
     * Blocks on the integral rank call and returns total_fraction, so balances are checked as the
     * server holds them, not as any screen shows them.
     */
    private fun points() = runBlocking { BaseApi.getAGIntegralApi().integralRank() }.data.total_fraction

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @Test
    fun aNonVipPaysWithPointsOrIsSentToEarnThem() {
        logIn("13800000321", refresh = true)
        // The balance starts at 500, so the 300-point cost below leaves 500 - 300 = 200.
        addPoints(500)
        val host = Robolectric.buildActivity(IntegralActivity::class.java).setup().get()
        var runs = 0
        AGVipUtils.vipFunction(host, 300) { runs++ }
        paywall.assertExists()
        // The first tap on the cost button only opens a confirmation that names the price,
        // "<cost_integral> 300"; nothing is spent yet.
        compose.onNodeWithText(app.getString(R.string.cost_integral)).performClick()
        waitFor {
            compose.onAllNodesWithText(app.getString(R.string.cost_integral) + " 300")
                .fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText(app.getString(R.string.cost_integral) + " 300").performClick()
        // The spend goes through the network, so the lambda runs later; waitFor keeps the main
        // looper turning until it has.
        waitFor { runs == 1 }
        assertEquals(200L, points())
        // 200 points are too few: the same button now opens the points centre and runs nothing
        AGVipUtils.vipFunction(host, 300) { runs++ }
        compose.onNodeWithText(app.getString(R.string.cost_integral)).performClick()
        waitFor {
            compose.onAllNodesWithText(app.getString(R.string.go_to_get_integral)).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText(app.getString(R.string.go_to_get_integral)).performClick()
        assertEquals(IntegralActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        // The lambda still ran only once and the balance is unchanged, so nothing was charged on
        // the second call.
        assertEquals(1, runs)
        assertEquals(200L, points())
    }

    @Test
    fun theOneDayTrialOnceThenTheGateLetsTheVipThrough() {
        logIn("13800000322", refresh = true)
        val host = Robolectric.buildActivity(IntegralActivity::class.java).setup().get()
        var runs = 0
        // No cost is given here, and the paywall offers the try_out choice.
        AGVipUtils.vipFunction(host) { runs++ }
        waitFor { compose.onAllNodesWithText(app.getString(R.string.try_out)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(app.getString(R.string.try_out)).performClick()
        waitFor { runs == 1 }
        var refreshed = false
        // The user info is refreshed before isVip is checked, so that the trial that was just
        // claimed is seen.
        JustOneNet.initUserInfo { refreshed = true }
        waitFor { refreshed }
        assertTrue(AGVipUtils.isVip())
        // no second trial
        assertEquals(
            1,
            runBlocking { AGNetModule.provideDefaultApiService<AGVipApi>().isGetOneDayVip() }.data?.has_claimed_free_vip
        )
        // The count is asserted right after the call with no wait, so for a VIP the action has run
        // before vipFunction returns.
        AGVipUtils.vipFunction(host) { runs++ } // a VIP skips the paywall
        assertEquals(2, runs)
    }
}
