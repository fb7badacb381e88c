/*
 * Checks exchanging points for VIP in ExchangeVipActivity. An account with 15000 points cannot
 * take the 25000-point option and is sent to IntegralActivity, but it can take the 10000-point
 * one. Both outcomes pass through a confirm dialog that confirmLatestDialog() reads and accepts.
 * The result is then read from the page's view model and from a VIP line in StandIn.log().
 */
package com.norbelia.total.activity.integral

import com.norbelia.total.addPoints
import com.norbelia.total.logIn
import com.norbelia.total.waitFor
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norbelia.total.R
import com.norbelia.total.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExchangeVipActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The label is the level name, two spaces, then the points and the integral unit in
     * parentheses. For 10000 that is name + "  (10000" + unit + ")".
     */
    private fun option(level: Int, points: Int) =
        app.getString(level) + "  (" + points + app.getString(R.string.integral) + ")"

    /** The last dialog's title, then a tap on its OK. */
    private fun confirmLatestDialog(): String {
        // The most recently shown dialog. The !! lookups fail the check if it lacks the title or
        // OK view.
        val dialog = ShadowDialog.getLatestDialog()
        val title = dialog.findViewById<TextView>(R.id.tv_tip_title)!!.text.toString()
        dialog.findViewById<TextView>(R.id.tv_affirm)!!.performClick()
        return title
    }

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @Test
    fun tooFewPointsOpenTheNotEnoughDialogEnoughBuyVipFromTheServer() {
        logIn("13800000341", refresh = true)
        // 15000 lies between the two prices: below 25000 and above 10000.
        addPoints(15000)
        val page = Robolectric.buildActivity(ExchangeVipActivity::class.java).setup().get()
        // Options are priced from the server, so the page is waited on until the 25000 option
        // appears.
        waitFor {
            compose.onAllNodesWithText(option(R.string.excange_2_membership, 25000)).fetchSemanticsNodes().isNotEmpty()
        }
        assertFalse(page.viewModel.mVipInfo.value!!.isVip())

        compose.onNodeWithText(option(R.string.excange_2_membership, 25000)).performClick()
        // The not-enough dialog names the required 25000, and its OK leads to IntegralActivity.
        assertEquals(app.getString(R.string.point_not_enough_integral, 25000), confirmLatestDialog())
        assertEquals(IntegralActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)

        compose.onNodeWithText(option(R.string.excange_1_membership, 10000)).performClick()
        assertEquals(
            app.getString(R.string.integral_exchange_vip, "10000", app.getString(R.string.excange_1_membership)),
            confirmLatestDialog()
        )
        // 15000 - 10000 = 5000 points remain and the VIP info turns to VIP. Both are waited for
        // together because both update after the server replies.
        waitFor { page.viewModel.mIntegralTotal.value == 5000L && page.viewModel.mVipInfo.value!!.isVip() }
        // The log must hold a VIP grant at level 1.
        assertTrue(StandIn.log().any { it.startsWith("VIP ") && it.contains("level=1") })
    }
}
