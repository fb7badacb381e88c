package com.norbelia.total

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import android.os.Looper
import com.norbelia.total.activity.AGAboutComposeActivity
import com.norbelia.total.activity.AGWeatherComposeActivity
import com.norbelia.total.activity.VipOpenActivity
import com.norbelia.total.activity.integral.IntegralActivity
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The main screen's Back sheet (J03), the server switch in My account (J05), the VIP / AI flags (J06). */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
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
        AnGuo.showVip(true).showAi(false)
        StandIn.connect()
    }

    private fun mainScreen() = Robolectric.buildActivity(AGWeatherComposeActivity::class.java).setup().get()

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Back opens the exit sheet (DialogX, in the activity's window); returns the tapped item's view. */
    private fun tapInExitSheet(main: AGWeatherComposeActivity, id: Int) {
        main.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        main.window.decorView.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun backOnTheMainScreenOpensTheExitSheetWhoseItemsOpenTheirPages() {
        val main = mainScreen()
        mapOf(
            R.id.rl_da_about to AGAboutComposeActivity::class.java,
            R.id.rlDaGift to IntegralActivity::class.java,
            R.id.rlDaVip to VipOpenActivity::class.java,
        ).forEach { (id, page) ->
            tapInExitSheet(main, id)
            assertEquals(page.name, shadowOf(main).nextStartedActivity.component?.className)
        }
        tapInExitSheet(main, R.id.rl_da_share)
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM))
        assertTrue(!main.isFinishing)
        tapInExitSheet(main, R.id.rl_action_ok)
        assertTrue(main.isFinishing)
    }

    @Test
    fun myAccountSwitchesTheServerBetweenTestAndProduction() {
        Robolectric.buildActivity(AGAboutComposeActivity::class.java).setup().get().let { account ->
            compose.onNode(hasScrollAction()).performScrollToNode(hasText(app.getString(R.string.switch_server_env)))
            compose.onNodeWithText(app.getString(R.string.switch_server_env)).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // A local address counts as the test server: the dialog offers production.
            account.window.decorView.withText(app.getString(R.string.switch_to_prod))!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("https://go.service.example", ServerUrlConfig.getOverrideGoBaseUrl())
        assertEquals("https://go.service.example", MMKV.defaultMMKV().decodeString("ag_custom_base_url", null))
        assertEquals(app.getString(R.string.switch_env_success, app.getString(R.string.env_prod)), ShadowToast.getTextOfLatestToast())
        val main = mainScreen()
        AnGuo.showEnvSwitchDialog(main)
        shadowOf(Looper.getMainLooper()).idle()
        main.window.decorView.withText(app.getString(R.string.switch_to_test))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://t-go.service.example", ServerUrlConfig.getOverrideGoBaseUrl())
        assertEquals("https://t-api.service.example", ServerUrlConfig.getOverridePhpBaseUrl())
    }

    @Test
    fun featureFlagsHideOrShowTheVipAndAiEntries() {
        AnGuo.hideVip().showAi(false)
        val main = mainScreen()
        val menu = MenuBuilder(main)
        main.onCreateOptionsMenu(menu)
        assertNull(menu.findItem(R.id.ag_menu_main_ai))
        main.onOptionsItemSelected(menu.findItem(R.id.ag_menu_main_vip))
        assertNull(shadowOf(main).nextStartedActivity) // VIP hidden: its entries open nothing
        tapInExitSheet(main, R.id.rlDaVip)
        assertNull(shadowOf(main).nextStartedActivity)
        Robolectric.buildActivity(AGAboutComposeActivity::class.java).setup()
        compose.onNodeWithText(app.getString(R.string.exchange_gifts)).assertExists()
        assertEquals(0, compose.onAllNodesWithText(app.getString(R.string.open_vip)).fetchSemanticsNodes().size)
        assertEquals(0, compose.onAllNodesWithText(app.getString(R.string.ai)).fetchSemanticsNodes().size)

        AnGuo.showVip().showAi()
        val menu2 = MenuBuilder(main)
        main.onCreateOptionsMenu(menu2)
        main.onOptionsItemSelected(menu2.findItem(R.id.ag_menu_main_ai))
        assertEquals(com.norbelia.total.activity.AGAiChatActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        Robolectric.buildActivity(AGAboutComposeActivity::class.java).setup()
        compose.onNodeWithText(app.getString(R.string.open_vip)).assertExists()
        compose.onNodeWithText(app.getString(R.string.ai)).assertExists()
    }
}
