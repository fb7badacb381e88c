package com.norbelia.total.activity

import com.norbelia.total.logIn
import com.norbelia.total.loggedOut
import com.norbelia.total.waitFor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.utils.AGV2UserUtils
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AGPersonalInformationActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
    }

    /** J13: the nickname edited on the page is saved by the server and shown back. */
    @Test
    fun nicknameChangeIsSavedAndShown() {
        val host = Robolectric.buildActivity(AGPersonalInformationActivity::class.java).setup()
        logIn("13920000013")
        host.pause().stop().destroy()
        Robolectric.buildActivity(AGPersonalInformationActivity::class.java).setup()
        compose.onNodeWithText(AGV2UserUtils.getLoginParams()!!.nickname).performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("小安十三")
        compose.onNodeWithText(app.getString(R.string.confirm)).performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("小安十三")).fetchSemanticsNodes().isNotEmpty() }
        waitFor { AGV2UserUtils.getLoginParams()?.nickname == "小安十三" }
    }
}
