package com.norbelia.total.activity

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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

/** J15: modify phone, from its page against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AGModifyPhoneActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
    }

    @After
    fun tearDown() = closeAll()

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
        compose.mainClock.advanceTimeBy(1000) // the code field fades in
        val code = StandIn.lastCode(newPhone)
        val submit = compose.onNode(hasText(app.getString(R.string.modify_phone)) and hasClickAction())
        text(R.string.verification_code).performTextInput(if (code == "000000") "111111" else "000000")
        submit.performClick()
        waitFor { StandIn.log().any { it.contains("modifyPhone -> 200 40001") } }
        compose.mainClock.advanceTimeBy(100)
        assertFalse(page.isFinishing)
        text(R.string.verification_code).performTextReplacement(code)
        submit.performClick()
        waitFor { compose.mainClock.advanceTimeBy(100); page.isFinishing }
        assertEquals(newPhone, AGV2UserUtils.getLoginParams()!!.phone_number)
        loggedOut()
        logIn(newPhone)
    }
}
