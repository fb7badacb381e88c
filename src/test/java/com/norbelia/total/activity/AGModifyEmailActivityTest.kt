package com.norbelia.total.activity

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.closeAll
import com.norbelia.total.logIn
import com.norbelia.total.loggedOut
import com.norbelia.total.open
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J16: modify e-mail, from its page against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AGModifyEmailActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))
    private fun appears(id: Int) = waitFor {
        compose.mainClock.advanceTimeBy(100)
        compose.onAllNodesWithText(app.getString(id)).fetchSemanticsNodes().isNotEmpty()
    }

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun codeSentToTheNewAddressChangesTheAccountEmail() {
        val email = "acct16@test.cn"
        logIn("13900000016")
        val page = open(AGModifyEmailActivity::class.java)
        compose.mainClock.autoAdvance = false // the 60 s resend countdown keeps Compose busy
        text(R.string.new_email).performTextInput(email)
        compose.mainClock.advanceTimeBy(1000) // the send button fades in
        text(R.string.send_code).performClick()
        waitFor { runCatching { StandIn.lastCode(email) }.isSuccess }
        appears(R.string.verification_code) // once the page hears the code was sent
        text(R.string.verification_code).performTextInput(StandIn.lastCode(email))
        compose.onNode(hasText(app.getString(R.string.modify_email)) and hasClickAction()).performClick()
        waitFor { compose.mainClock.advanceTimeBy(100); page.isFinishing }
        assertEquals(email, AGV2UserUtils.getLoginParams()!!.email)
    }
}
