/*
 * Robolectric tests of the points centre, run against the StandIn server that setUp connects. Each
 * test logs in its own number with refresh and credits points through addPoints. It then builds an
 * activity and polls with waitFor until the credited amount is on screen, because the balance
 * loads asynchronously. Navigation is checked through the shadow's queue of started intents.
 * Server effects are checked through StandIn.log() entries and a direct BaseApi call.
 */
package com.norbelia.total.activity.integral

import com.norbelia.total.addPoints
import com.norbelia.total.logIn
import com.norbelia.total.waitFor
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.norbelia.total.net.api.BaseApi
import kotlinx.coroutines.runBlocking
import com.norbelia.total.R
import com.norbelia.total.StandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntegralActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * True when at least one semantics node has exactly this text; it returns false rather than
     * failing while nothing matches yet, so it can serve as a waitFor condition.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @Test
    fun theCentreShowsTheBalanceAndOpensHistoryExchangeAndWithdraw() {
        logIn("13800000331", refresh = true)
        addPoints(1500)
        val centre = Robolectric.buildActivity(IntegralActivity::class.java).setup().get()
        // Polls until the 1500 credited above appears, so the balance read has finished before
        // anything is clicked.
        waitFor { shown("1500") }
        // Each title is clicked in turn and must start exactly its mapped page;
        // nextStartedActivity removes the intent it returns, so each check sees only the click
        // just before it.
        mapOf(
            R.string.points_details to IntegralDetailActivity::class.java,
            R.string.exchange_vip_title to ExchangeVipActivity::class.java,
            R.string.withdraw to WithDrawActivity::class.java,
            R.string.withdraw_history to WithdrawHistoryActivity::class.java,
        ).forEach { (title, page) ->
            compose.onNodeWithText(app.getString(title)).performClick()
            assertEquals(page.name, shadowOf(centre).nextStartedActivity.component?.className)
        }
        // The history icon, found by its content description, is a second way into the same detail
        // page that the points-details title opens.
        compose.onNodeWithContentDescription("History").performClick()
        assertEquals(IntegralDetailActivity::class.java.name, shadowOf(centre).nextStartedActivity.component?.className)
    }

    /** A recharge of a custom amount is ordered (unpaid: billing can't be had) and grants no points. */
    @Test
    fun aRechargeOrderIsCreatedUnpaidAndTheBalanceStaysTheSame() {
        logIn("13800000333", refresh = true)
        addPoints(200)
        Robolectric.buildActivity(IntegralActivity::class.java).setup()
        waitFor { shown("200") }
        // Types 6 into the page's text field; onNode fails the test if none, or more than one,
        // node accepts text input.
        compose.onNode(hasSetTextAction()).performTextInput("6")
        compose.onNodeWithText(app.getString(R.string.integral_custom_pay_btn)).performScrollTo().performClick()
        // An ORDER line ending in money=6.0 (unpaid) shows that the typed 6 reached the server as
        // the amount.
        waitFor { StandIn.log().any { it.startsWith("ORDER ") && it.endsWith("points money=6.0 (unpaid)") } }
        // Counts the balance fetches the server has seen; taking the count before the click lets
        // the wait below tell a new read from older ones.
        fun balanceReads() = StandIn.log().count { it.contains("/integral/getInfo") }
        val reads = balanceReads()
        compose.onNodeWithText(app.getString(R.string.pay_finish_ok)).performClick() // pay finished: read it again
        waitFor { balanceReads() > reads }
        // After the fresh read the screen still shows 200 and the server's own total agrees, so
        // the unpaid order granted nothing.
        compose.onNodeWithText("200").assertExists()
        assertEquals(200L, runBlocking { BaseApi.getAGIntegralApi().integralRank() }.data.total_fraction)
    }

    @Test
    fun theHistoryListsWhatTheServerRecorded() {
        logIn("13800000332", refresh = true)
        addPoints(700)
        Robolectric.buildActivity(IntegralDetailActivity::class.java).setup()
        waitFor { shown("+700") }
        compose.onNodeWithText("test").assertExists() // the subject the points were added with
        // The balance line is the balance string, a colon and the amount, so 700 here is the total
        // after the single credit.
        compose.onNodeWithText(app.getString(R.string.balance) + ": 700").assertExists()
    }
}
