/*
 * Builds the main activity under Robolectric and drives its Back exit sheet, options menu and gift
 * button. Each entry is checked by the intent it starts, read from the shadow's queue of started
 * activities. Each test starts on the local server with privacy consent stored in MMKV. The VIP
 * and AI flags are set through AnGuo before a screen or menu is built.
 */
package com.norbelia.total

import android.content.Intent
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import android.os.Looper
import com.norbelia.total.activity.AGAboutComposeActivity
import com.norbelia.total.activity.AGWeatherComposeActivity
import com.norbelia.total.activity.VipOpenActivity
import com.norbelia.total.activity.goods.GiftExchangeActivity
import com.norbelia.total.activity.integral.IntegralSystemActivity
import com.norbelia.total.activity.jutuike.JutuikeActivity
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main screen's Back sheet and the VIP / AI flags. */
@RunWith(RobolectricTestRunner::class)
// own sandbox: the start's singletons are set up once per process
@Config(instrumentedPackages = ["com.norbelia.total.dialog"])
class MainScreenTest {
    /**
     * Activities come from Robolectric.buildActivity, so the rule only supplies Compose node
     * lookup.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        MMKV.defaultMMKV().encode("agree_privacy", true)
    }

    @After
    fun restore() {
        // The feature-flag test changes both flags, so they are put to one fixed state here,
        // whatever a test left.
        AnGuo.showVip(true).showAi(false)
        StandIn.connect()
    }

    /** The main screen, past its start-up permission request. */
    private fun mainScreen() = Robolectric.buildActivity(AGWeatherComposeActivity::class.java).setup().get()
        .also { while (shadowOf(it).nextStartedActivity != null) Unit }

    /** Back opens the exit sheet (DialogX, in the activity's window); returns the tapped item's view. */
    private fun tapInExitSheet(main: AGWeatherComposeActivity, id: Int) {
        // Back opens the sheet. Idling the main looper lets the sheet's views be added before
        // findViewById looks for them.
        main.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        main.window.decorView.findViewById<View>(id).performClick()
        // Idling again runs whatever the click posted, so a started activity or a finish is
        // visible to the asserts that follow.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun backOnTheMainScreenOpensTheExitSheetWhoseItemsOpenTheirPages() {
        val main = mainScreen()
        mapOf(
            R.id.rl_da_about to AGAboutComposeActivity::class.java,
            R.id.rlDaGift to IntegralSystemActivity::class.java,
            R.id.rlDaVip to VipOpenActivity::class.java,
        ).forEach { (id, page) ->
            tapInExitSheet(main, id)
            // nextStartedActivity removes the intent it returns, so each pass sees only the start
            // its own tap caused.
            assertEquals(page.name, shadowOf(main).nextStartedActivity.component?.className)
        }
        tapInExitSheet(main, R.id.rl_da_share)
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM))
        // None of the earlier taps finished the main screen; the OK row then does.
        assertTrue(!main.isFinishing)
        tapInExitSheet(main, R.id.rl_action_ok)
        assertTrue(main.isFinishing)
    }

    /** The scaffold's gift button opens the shop; the points entry the benefits centre, with its coupons. */
    @Test
    fun theGiftButtonOpensTheShopAndThePointsEntryTheBenefitsCentreWithItsCoupons() {
        val main = mainScreen()
        compose.onNodeWithContentDescription("Gift").performClick()
        assertEquals(GiftExchangeActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // A bare MenuBuilder receives the options menu, so onCreateOptionsMenu and
        // onOptionsItemSelected can be called without a toolbar.
        val menu = MenuBuilder(main)
        main.onCreateOptionsMenu(menu)
        main.onOptionsItemSelected(menu.findItem(R.id.ag_menu_main_integral))
        // The benefits centre is built from the intent the points entry started, so it gets
        // whatever extras that entry put in.
        val centre = Robolectric.buildActivity(IntegralSystemActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().get()
        // The coupon entry's text appears only once the centre's content is there. The test waits
        // up to 10,000 ms for it before clicking.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("外卖红包").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("外卖红包").performClick()
        assertEquals(JutuikeActivity::class.java.name, shadowOf(centre).nextStartedActivity.component?.className)
    }

    @Test
    fun featureFlagsHideOrShowTheVipAndAiEntries() {
        // The flags are set before mainScreen, so the menu and sheet are built with VIP hidden and
        // AI off.
        AnGuo.hideVip().showAi(false)
        val main = mainScreen()
        val menu = MenuBuilder(main)
        main.onCreateOptionsMenu(menu)
        assertNull(menu.findItem(R.id.ag_menu_main_ai))
        assertNull(menu.findItem(R.id.ag_menu_main_vip)) // VIP hidden: no menu entry, and the sheet's opens nothing
        tapInExitSheet(main, R.id.rlDaVip)
        assertNull(shadowOf(main).nextStartedActivity)
        // A fresh My account page is built so its Compose content reads the flags as they are now.
        Robolectric.buildActivity(AGAboutComposeActivity::class.java).setup()
        compose.onNodeWithText(app.getString(R.string.exchange_gifts)).assertExists()
        assertEquals(0, compose.onAllNodesWithText(app.getString(R.string.open_vip)).fetchSemanticsNodes().size)
        assertEquals(0, compose.onAllNodesWithText(app.getString(R.string.ai)).fetchSemanticsNodes().size)

        // The flags are turned on for the same main screen. A new menu is created so
        // onCreateOptionsMenu reads them again.
        AnGuo.showVip().showAi()
        val menu2 = MenuBuilder(main)
        main.onCreateOptionsMenu(menu2)
        main.onOptionsItemSelected(menu2.findItem(R.id.ag_menu_main_ai))
        assertEquals(
            com.norbelia.total.activity.AGAiChatActivity::class.java.name,
            shadowOf(main).nextStartedActivity.component?.className
        )
        Robolectric.buildActivity(AGAboutComposeActivity::class.java).setup()
        compose.onNodeWithText(app.getString(R.string.open_vip)).assertExists()
        compose.onNodeWithText(app.getString(R.string.ai)).assertExists()
    }
}
