/*
 * Robolectric test of the My account page, opened the same way the main menu opens it, run against
 * the StandIn server. Login state changes through the test: setUp logs out, the test logs in, and
 * the page must show that user and open account and safety. After a confirmed sign-out it must log
 * out again. tearDown closes every opened activity.
 */
package com.norbelia.total.activity.ui.screen

import android.widget.TextView
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.AGAboutComposeActivity
import com.norbelia.total.activity.AGAccountAndSafeActivity
import com.norbelia.total.closeAll
import com.norbelia.total.host
import com.norbelia.total.logIn
import com.norbelia.total.loggedOut
import com.norbelia.total.open
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** My account, as the main menu's My account opens it. */
@RunWith(RobolectricTestRunner::class)
class AGMyAccountScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun userCardShowsTheUserAndLogoutOnOkLogsOut() {
        logIn("13900000012")
        val menuHost = host()
        // openAbout starts an intent from the menu host, and that same intent opens the page, so
        // the test follows the menu's own path.
        AGSettingPageUtils.openAbout(menuHost) // what the menu's My account item calls
        val page = open(AGAboutComposeActivity::class.java, shadowOf(menuHost).nextStartedActivity)
        // The user card shows the logged-in number in the form formatPhone gives it.
        compose.onNodeWithText(AGV2UserUtils.getLoginParams()!!.formatPhone).assertExists()
        // The page's scrollable list; rows further down are scrolled into view before they are
        // clicked.
        val list = compose.onNode(hasScrollAction())
        val safe = app.getString(R.string.account_and_safe)
        list.performScrollToNode(hasText(safe))
        compose.onNodeWithText(safe).performClick()
        assertEquals(AGAccountAndSafeActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        val signOut = app.getString(R.string.sign_out)
        list.performScrollToNode(hasText(signOut))
        compose.onNodeWithText(signOut).performClick()
        // Confirms sign-out in the classic dialog it opens.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_affirm).performClick()
        // Logout can finish after the click, so the test polls isLogin until it turns false.
        waitFor { !AGV2UserUtils.isLogin() }
        // performScrollToNode fails if no row carries the please-login text, so this scroll is
        // itself the check.
        list.performScrollToNode(hasText(app.getString(R.string.please_login))) // the card shows logged out again
    }
}
