package com.norbelia.total.activity

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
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
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Modify phone and modify e-mail, each from its page against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+w400dp-h900dp") // the submit button lies below Robolectric's default 470 px screen
class ModifyPhoneAndEmailTest {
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

    /** A wrong code is refused; the right one changes the phone, which then logs in. */
    @Test
    fun wrongCodeIsRefusedThenTheNewPhoneLogsIn() {
        val newPhone = "13900000018"
        logIn("13900000015")
        val page = open(AGModifyPhoneActivity::class.java)
        compose.mainClock.autoAdvance = false // the 60 s resend countdown keeps Compose busy
        text(R.string.new_phone_number).performTextInput(newPhone)
        compose.mainClock.advanceTimeBy(1000) // the send button fades in
        text(R.string.send_code).performClick()
        waitFor { runCatching { StandIn.lastCode(newPhone) }.isSuccess }
        appears(R.string.verification_code) // once the page hears the code was sent
        val code = StandIn.lastCode(newPhone)
        val submit = compose.onNode(hasText(app.getString(R.string.modify_phone)) and hasClickAction())
        text(R.string.verification_code).performTextInput(if (code == "000000") "111111" else "000000")
        submit.performClick()
        waitFor { StandIn.log().any { it.contains("modifyPhone -> 200 40001") } } // refused: wrong code
        compose.mainClock.advanceTimeBy(100)
        assertFalse(page.isFinishing)
        text(R.string.verification_code).performTextReplacement(code)
        submit.performClick()
        waitFor {
            compose.mainClock.advanceTimeBy(100)
            page.isFinishing
        }
        assertEquals(newPhone, AGV2UserUtils.getLoginParams()!!.phone_number)
        loggedOut()
        logIn(newPhone)
    }

    /** A code sent to the new address changes the account e-mail. */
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
        waitFor {
            compose.mainClock.advanceTimeBy(100)
            page.isFinishing
        }
        assertEquals(email, AGV2UserUtils.getLoginParams()!!.email)
    }
}
