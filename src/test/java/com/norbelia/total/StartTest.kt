/*
 * Drives the launcher flow under Robolectric. SplashWeatherActivity must finish at once and start
 * the next page. On a first run that page is PolicyAgreementActivity; once "agree_privacy" is
 * stored in default MMKV, it is AGWeatherComposeActivity directly. The first test taps agree in
 * the consent page's composition and checks that the stored flag, AnGuo.isSdkInitialized and the
 * hand-off to the main screen follow. The second test checks that each item of the main screen's
 * options menu starts its own page. StandIn is connected before every test, and the pages opened
 * through open are closed after it.
 */
package com.norbelia.total

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.appcompat.view.menu.MenuBuilder
import com.norbelia.total.activity.AGAboutComposeActivity
import com.norbelia.total.activity.AGAiChatActivity
import com.norbelia.total.activity.AGWeatherComposeActivity
import com.norbelia.total.activity.VipOpenActivity
import com.norbelia.total.activity.integral.IntegralSystemActivity
import com.norbelia.total.activity.PolicyAgreementActivity
import com.norbelia.total.activity.SplashWeatherActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @After
    fun tearDown() = closeAll()  // a live composition would keep Compose busy in later tests

    /**
     * Returns the intent the splash page started, and requires the splash to be finishing right
     * after setup rather than staying on screen.
     */
    private fun launcherOpens(): Intent {
        val splash = open(SplashWeatherActivity::class.java)
        assertTrue(splash.isFinishing)
        // nextStartedActivity takes the intent off the shadow's queue, so each call sees the next
        // start and gives null when none is left.
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun firstStartAsksForConsentThenOpensTheMainScreen() {
        assertTrue(app is AGApplication)
        val policy = launcherOpens()
        assertEquals(PolicyAgreementActivity::class.java.name, policy.component?.className)
        // The consent page is built from the very intent the splash produced, so whatever the
        // splash put on it reaches the page.
        val agreement = open(PolicyAgreementActivity::class.java, policy)
        compose.onNodeWithText(app.getString(R.string.policy_agree)).performClick()
        // The flag is read with false as default, so a missing key fails the test just like a
        // false value.
        assertTrue(MMKV.defaultMMKV().decodeBool("agree_privacy", false))
        assertTrue(AnGuo.isSdkInitialized)
        assertTrue(agreement.isFinishing)
        assertEquals(
            AGWeatherComposeActivity::class.java.name,
            shadowOf(agreement).nextStartedActivity.component?.className
        )
    }

    @Test
    fun secondStartGoesStraightToTheMainScreenWhoseMenuOpensEachPage() {
        // Storing the flag before the splash opens makes this start look like one after an earlier
        // consent.
        MMKV.defaultMMKV().encode("agree_privacy", true)
        assertEquals(AGWeatherComposeActivity::class.java.name, launcherOpens().component?.className)
        val main = open(AGWeatherComposeActivity::class.java)  // the AI entry is there from the start
        val menu = MenuBuilder(main)
        // A hand-built menu is passed to onCreateOptionsMenu; the returned true is the activity's
        // answer that the menu should be shown.
        assertTrue(main.onCreateOptionsMenu(menu))
        assertEquals(null, menu.findItem(R.id.ag_menu_main_scan)) // scan only when logged in
        // Every row reads the next queued start, so each selection must start exactly one activity
        // for the page names to line up.
        mapOf(
            R.id.ag_menu_main_vip to VipOpenActivity::class.java,
            R.id.ag_menu_main_ai to AGAiChatActivity::class.java,
            R.id.ag_menu_main_integral to IntegralSystemActivity::class.java,
            R.id.ag_menu_main_about to AGAboutComposeActivity::class.java,
        ).forEach { (id, page) ->
            main.onOptionsItemSelected(menu.findItem(id))
            assertEquals(page.name, shadowOf(main).nextStartedActivity.component?.className)
        }
    }
}
