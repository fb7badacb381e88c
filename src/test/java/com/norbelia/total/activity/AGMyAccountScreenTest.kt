package com.norbelia.total.activity

import android.view.View
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.utils.AGV2UserUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AGMyAccountScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        TokenManager.clearToken()
    }

    /** J12: My account shows the logged-in user's card; Cancel keeps the session, OK logs out. */
    @Test
    fun userCardShowsAndLogoutRunsOnOkNotOnCancel() {
        val host = Robolectric.buildActivity(AGAboutComposeActivity::class.java).setup()
        AccountSteps.loginBySms(host.get(), "13920000012")
        host.pause().stop().destroy()
        Robolectric.buildActivity(AGAboutComposeActivity::class.java).setup()
        compose.onNodeWithText(AGV2UserUtils.getLoginParams()!!.nickname).assertExists()
        val signOut = app.getString(R.string.sign_out)
        fun answer(button: Int) {
            compose.onNode(hasScrollAction()).performScrollToNode(hasText(signOut))
            compose.onNodeWithText(signOut).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        }
        answer(R.id.tv_cancel)
        assertTrue(AGV2UserUtils.isLogin())
        answer(R.id.tv_affirm)
        AccountSteps.until { !AGV2UserUtils.isLogin() }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(signOut)).fetchSemanticsNodes().isEmpty() }
        assertFalse(AGV2UserUtils.isLogin())
    }
}
