/*
 * Robolectric test of the withdraw flow against the StandIn server: bind an account, have the
 * amount clamped, submit and confirm it, then see it in the history. The page's Compose fields are
 * found by their label text together with the set-text action. The confirm button on the classic
 * dialog is found by its view id. Server state is read back through an AGWithdrawApi from
 * AGNetModule. The steps must run in this order, because the withdraw needs the bound account and
 * the history needs the completed withdraw.
 */
package com.norbelia.total.activity.integral

import com.norbelia.total.addPoints
import com.norbelia.total.logIn
import com.norbelia.total.waitFor
import android.widget.TextView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.assertTextContains
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.interfacee.net.AGWithdrawApi
import com.norbelia.total.net.module.AGNetModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithDrawActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * A getter, so AGNetModule is asked for a service at each use.
     */
    private val api get() = AGNetModule.provideDefaultApiService<AGWithdrawApi>()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @Test
    fun bindAlipayThenWithdrawNoLessThanTheMinimumAndSeeItInTheHistory() {
        logIn("13800000351", refresh = true)
        addPoints(3000)
        val page = Robolectric.buildActivity(WithDrawActivity::class.java).setup().get()
        // Waits for the account-name field's label, which appears once the page has loaded.
        waitFor { shown(app.getString(R.string.alipay_account_name)) }
        compose.onNode(hasSetTextAction() and hasText(app.getString(R.string.alipay_account_name)))
            .performTextInput("张三")
        compose.onNode(hasSetTextAction() and hasText(app.getString(R.string.alipay_account)))
            .performTextInput("zhangsan@example.com")
        compose.onNodeWithText(app.getString(R.string.bind)).performScrollTo().performClick()
        // The bound card shows the account, then the name in parentheses on a second line; seeing
        // it means the bind reached the server.
        waitFor { shown("zhangsan@example.com\n(张三)") }
        // Reads the binding back from the server's check call; the !! fails the test if accounts
        // is null.
        val bound = runBlocking { api.check() }.data.accounts!!
        assertEquals("张三" to "zhangsan@example.com", bound.name to bound.account)

        // The amount field is the text field labelled with the withdraw string; the button with
        // the same label is told apart below because it has no set-text action.
        val amount = compose.onNode(hasSetTextAction() and hasText(app.getString(R.string.withdraw)))
        amount.performTextReplacement("0")
        amount.assertTextContains("1") // below the minimum (1 yuan): raised to it
        amount.performTextReplacement("9")
        amount.assertTextContains("3") // 3000 points pay for 3 yuan at most
        // Matches the withdraw button, not the amount field that shares its text.
        compose.onNode(hasText(app.getString(R.string.withdraw)) and hasClickAction() and !hasSetTextAction())
            .performScrollTo()
            .performClick()
        // Confirms in the classic dialog that the withdraw button opened.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_affirm)!!.performClick()
        // The 3000 points pay for the whole 3 yuan, so the view model's total drops to 0 once the
        // withdraw completes; the page then opens the history.
        waitFor { page.viewModel.mIntegralTotal.value == 0L }
        assertEquals(WithdrawHistoryActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)

        page.viewModel.withdraw(page, 0.5f) // the server refuses below the minimum too
        // The refusal reaches the user as a toast that carries the server's minimum-amount
        // message.
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("最低提现") == true }

        Robolectric.buildActivity(WithdrawHistoryActivity::class.java).setup()
        // The history row formats the amount as 3.0 through the withdraw_amount string.
        waitFor { shown(app.getString(R.string.withdraw_amount, "3.0")) }
        // Exactly one record on page 1, so the refused 0.5 added none.
        assertEquals(1, runBlocking { api.list(1) }.data.list.size)
    }
}
