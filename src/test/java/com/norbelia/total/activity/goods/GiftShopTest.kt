/*
 * Runs the points-gift flow on one logged-in account. It chooses a delivery address from the
 * receipt list, fails an exchange for lack of points, adds points through the integral API and
 * places the order. The order is then shipped through the admin endpoint at StandIn.url, after
 * which the flow views logistics, confirms receipt and buys again. Each page is built from the
 * intent the previous page started. Results are handed back with receiveResult, because
 * Robolectric does not itself launch started activities. The order id is read from StandIn.log().
 */
package com.norbelia.total.activity.goods

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextInput
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.express.ExpressActivity
import com.norbelia.total.activity.order.AGOrderListActivity
import com.norbelia.total.activity.receipt.AddConsigneeActivity
import com.norbelia.total.activity.receipt.ReceiptListActivity
import com.norbelia.total.bean.Receipt
import com.norbelia.total.logIn
import com.norbelia.total.host
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GiftShopTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    /**
     * Exact-text presence check that, unlike onNodeWithText, tolerates zero or several matches.
     */
    private fun hasNode(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Opens the shop as the settings page does and taps a goods card; returns the detail intent. */
    private fun openGoods(name: String): Intent {
        val from = host()
        // The settings helper starts GiftExchangeActivity on the host, and the shop is built from
        // that intent.
        AGSettingPageUtils.gift(from)
        val shop = Robolectric.buildActivity(GiftExchangeActivity::class.java, shadowOf(from).nextStartedActivity)
            .setup().get()
        // Goods come from the server, so the card is waited for up to 10 s before the tap.
        compose.waitUntil(10_000) { hasNode(name) }
        compose.onNodeWithText(name).performClick()
        // The detail page is started for a result, so it is read from
        // nextStartedActivityForResult.
        return shadowOf(shop).nextStartedActivityForResult.intent
    }

    /** Adds an address in the list opened for choosing, and chooses it. */
    private fun addAndChooseAddress(pick: Intent): Intent {
        // The list must be opened with showUse=true to offer its use-this-address action. The
        // intent's text is the failure message if it was not.
        assertEquals(pick.toString(), true, pick.getBooleanExtra("showUse", false))
        val list = Robolectric.buildActivity(ReceiptListActivity::class.java, pick).setup().get()
        // The account starts with no addresses, so the empty-state title is the signal that the
        // list has loaded.
        compose.waitUntil(10_000) { hasNode(app.getString(R.string.no_receipt_title)) }
        compose.onNode(hasText(app.getString(R.string.add_consignee)) and hasClickAction()).performClick()
        // lastForResult drains every pending for-result start and keeps the last, so an earlier
        // start cannot be mistaken for the add form.
        val add = lastForResult(list)
        assertEquals(AddConsigneeActivity::class.java.name, add.intent.component?.className)
        val form = Robolectric.buildActivity(AddConsigneeActivity::class.java, add.intent).setup().get()
        // Confirming the empty form must be refused with consignee_incomplete. OnClick is sent as
        // a semantics action, so no touch position is involved.
        compose.onNodeWithText(app.getString(R.string.confirm)).performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(app.getString(R.string.consignee_incomplete), ShadowToast.getTextOfLatestToast())
        // Each of the four fields is filled by finding it through its label text.
        listOf(R.string.consignee_name to "张三", R.string.ui_phone to "13800000004",
            R.string.consignee_region to "北京市朝阳区", R.string.consignee_address to "幸福路1号").forEach { (label, v) ->
            compose.onNodeWithText(app.getString(label)).performTextInput(v)
        }
        compose.onNodeWithText(app.getString(R.string.confirm)).performSemanticsAction(SemanticsActions.OnClick)
        waitFor { form.isFinishing }
        // The form's result is passed to the list by hand. The list then reloads and must show the
        // new address.
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(form).resultIntent)
        compose.waitUntil(10_000) { hasNode("幸福路1号", substring = true) }
        // Using the address finishes the list with RESULT_OK, and the chosen Receipt is in the
        // data extra.
        compose.onNodeWithText(app.getString(R.string.consignee_use)).performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        return shadowOf(list).resultIntent
    }

    /**
     * generateSequence stops at the first null, so this returns the most recent start. last()
     * throws if nothing was started.
     */
    private fun lastForResult(a: Activity) = generateSequence { shadowOf(a).nextStartedActivityForResult }.last()

    private fun hasNode(text: String, substring: Boolean) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun addressChosenThenOrderRefusedForTooFewPointsThenPlacedShippedAndReceived() {
        logIn()
        // the address list as the goods page opens it for choosing: add one, then choose it
        val chosen = addAndChooseAddress(Intent(app, ReceiptListActivity::class.java).putExtra("showUse", true))
        assertEquals("张三", (chosen.getSerializableExtra("data") as Receipt).name)

        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, openGoods("定制保温杯")).setup().get()
        // Waits until both the goods detail and the address just added are shown on the page.
        compose.waitUntil(10_000) { hasNode("白色", substring = true) && hasNode("幸福路1号", substring = true) }
        compose.onNodeWithText(app.getString(R.string.exchange_now)).performClick()
        // With no points, the exchange is refused with a toast containing 积分不足, and the page stays
        // open.
        waitFor { ShadowToast.getTextOfLatestToast().orEmpty().contains("积分不足") }
        assertEquals(false, detail.isFinishing)

        // 500 points added through the API are enough for the second try. The detail page then
        // finishes and opens the order list.
        runBlocking { BaseApi.getAGIntegralApi().integralAdd(500, "test") }
        compose.onNodeWithText(app.getString(R.string.exchange_now)).performClick()
        waitFor { detail.isFinishing }
        val orders = shadowOf(detail).nextStartedActivity
        assertEquals(AGOrderListActivity::class.java.name, orders.component?.className)
        val list = Robolectric.buildActivity(AGOrderListActivity::class.java, orders).setup().get()
        // The new order's id comes from the last log line starting with ORDER id=, as the number
        // between id= and the next space.
        val id = StandIn.log().last { it.startsWith("ORDER id=") }.substringAfter("id=").substringBefore(" ").toLong()
        // The list must show that id in the order_no format, showing that the new order is listed.
        compose.waitUntil(10_000) { hasNode(app.getString(R.string.order_no, id)) }

        // shipped by the operator: the "shipped" tab has it, with its logistics, receipt and buy again
        val ship = java.net.URL("${StandIn.url}/api/v2/admin/goods/order/ship?id=$id").openConnection()
        (ship as java.net.HttpURLConnection).requestMethod = "POST"
        ship.inputStream.close()
        // Index 2 of order_status is the tab expected to hold shipped orders.
        compose.onNodeWithText(app.resources.getStringArray(R.array.order_status)[2]).performClick()
        compose.waitUntil(10_000) { hasNode(app.getString(R.string.view_logistics)) }
        compose.onNodeWithText(app.getString(R.string.view_logistics)).performClick()
        val express = shadowOf(list).nextStartedActivity
        assertEquals(ExpressActivity::class.java.name, express.component?.className)
        // The intent must also resolve through the package manager, which it does only if
        // ExpressActivity is declared.
        assertNotNull(app.packageManager.resolveActivity(express, 0)) // declared in the manifest
        Robolectric.buildActivity(ExpressActivity::class.java, express).setup()
        // 已揽收 is the text expected in the logistics track once the page has loaded it.
        compose.waitUntil(10_000) { hasNode("已揽收", substring = true) }
        compose.onNodeWithText(app.getString(R.string.confirm_receipt)).performClick()
        compose.waitUntil(10_000) { !hasNode(app.getString(R.string.confirm_receipt)) } // received (status 3)
        // After receipt, buy again must reopen GoodsDetailActivity from the order list.
        compose.onNodeWithText(app.getString(R.string.buy_again)).performClick()
        assertEquals(GoodsDetailActivity::class.java.name, shadowOf(list).nextStartedActivity.component?.className)
    }
}
