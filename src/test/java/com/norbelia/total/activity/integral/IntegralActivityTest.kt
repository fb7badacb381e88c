package com.norbelia.total.activity.integral

import com.norbelia.total.addPoints
import com.norbelia.total.logIn
import com.norbelia.total.waitFor
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
        waitFor { shown("1500") }
        mapOf(
            R.string.points_details to IntegralDetailActivity::class.java,
            R.string.exchange_vip_title to ExchangeVipActivity::class.java,
            R.string.withdraw to WithDrawActivity::class.java,
            R.string.withdraw_history to WithdrawHistoryActivity::class.java,
        ).forEach { (title, page) ->
            compose.onNodeWithText(app.getString(title)).performClick()
            assertEquals(page.name, shadowOf(centre).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun theHistoryListsWhatTheServerRecorded() {
        logIn("13800000332", refresh = true)
        addPoints(700)
        Robolectric.buildActivity(IntegralDetailActivity::class.java).setup()
        waitFor { shown("+700") }
        compose.onNodeWithText("test").assertExists() // the subject the points were added with
        compose.onNodeWithText(app.getString(R.string.balance) + ": 700").assertExists()
    }
}
