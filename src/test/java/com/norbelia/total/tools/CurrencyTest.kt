/*
 * Drives the currency tool through Compose. It opens the tool from the more-functions screen
 * through the intent that screen starts. It types an amount and checks the result line against the
 * server's rates (USD 1, CNY 7.12, JPY 151.3). As a free user, it then changes the target
 * currency, which opens a paywall dialog. The result keeps the old pair until the amount changes.
 */
package com.norbelia.total.tools

import com.norbelia.total.closeAll
import com.norbelia.total.open
import com.norbelia.total.waitFor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.AGCurrencyActivity
import com.norbelia.total.activity.AGMoreFunctionComposeActivity
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CurrencyTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    /**
     * True if any node's text matches exactly. It does not wait, so callers poll it through
     * waitFor.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * The expected result line is "<result label>: " plus the value in Double.toString form. An
     * expected value matches only when the screen prints the same string for the same arithmetic.
     */
    private fun result(v: Double) = app.getString(R.string.result) + ": " + v

    @After
    fun tearDown() = closeAll()

    @Test
    fun conversionUsesBothRatesAndChangingACurrencyPassesTheVipGate() {
        val more = open(AGMoreFunctionComposeActivity::class.java)
        compose.onNodeWithText(app.getString(R.string.currency_conversion)).performClick()
        // Robolectric records the started activity instead of launching it. The test takes that
        // intent and opens the tool with it, extras included.
        val intent = shadowOf(more).nextStartedActivity
        open(AGCurrencyActivity::class.java, intent)
        waitFor { shown("从:美元(USD)") && shown("到:人民币(CNY)") }  // rates from the server: USD 1, CNY 7.12, JPY 151.3
        compose.onNode(hasSetTextAction()).performTextInput("10")
        // 10 USD to CNY: the amount times the target rate over the source rate, 10 × (7.12 / 1.0).
        compose.onNodeWithText(result(10 * (7.12 / 1.0))).assertExists()

        // A free user changing a currency meets the paywall; the result waits for the unlock.
        compose.onNodeWithText("到:人民币(CNY)").performClick()
        // Picks yen from the currency list that opened when the target currency was tapped.
        compose.onNodeWithText("日元").performClick()
        // The paywall is a DialogX CustomDialog, so the test waits until one is running.
        waitFor { BaseDialog.getRunningDialogList().any { it is CustomDialog } }
        compose.onNodeWithText("到:日元(JPY)").assertExists()
        // The target label already reads JPY, but the result is still the earlier CNY figure.
        compose.onNodeWithText(result(10 * (7.12 / 1.0))).assertExists()
        compose.onNode(hasSetTextAction()).performTextReplacement("20")
        // A new amount recomputes with yen: 20 × (151.3 / 1.0).
        compose.onNodeWithText(result(20 * (151.3 / 1.0))).assertExists()
    }
}
