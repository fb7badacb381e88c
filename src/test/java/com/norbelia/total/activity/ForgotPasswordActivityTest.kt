package com.norbelia.total.activity

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.closeAll
import com.norbelia.total.logIn
import com.norbelia.total.loggedOut
import com.norbelia.total.open
import com.norbelia.total.viewmodel.AGLoginViewModel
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
import org.robolectric.shadows.ShadowToast

/** J17: forgot password, logged out, from its page against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp") // the reset button lies below Robolectric's default 470 px screen
class ForgotPasswordActivityTest {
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
    fun wrongCodeIsRefusedThenTheNewPasswordLogsIn() {
        val phone = "13900000017"
        logIn(phone) // the account exists
        val before = StandIn.lastCode(phone)
        loggedOut()
        val page = open(ForgotPasswordActivity::class.java)
        compose.mainClock.autoAdvance = false // the 60 s resend countdown keeps Compose busy
        text(R.string.ui_phone).performTextInput(phone)
        text(R.string.send).performClick()
        waitFor { StandIn.lastCode(phone) != before }
        val code = StandIn.lastCode(phone)
        text(R.string.new_password).performTextInput("reset17")
        text(R.string.confirm_password).performTextInput("reset17")
        text(R.string.verification_code).performTextInput(if (code == "000000") "111111" else "000000")
        ShadowToast.reset()
        text(R.string.reset_password).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(page.isFinishing)
        text(R.string.verification_code).performTextReplacement(code)
        text(R.string.reset_password).performClick()
        waitFor { page.isFinishing }
        assertEquals(app.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast())
        var ok: Boolean? = null
        ViewModelProvider(page)[AGLoginViewModel::class.java]
            .loginByPwd(phone, "reset17", "86", onSuccess = { ok = true }, onError = { _, _ -> ok = false })
        waitFor { ok != null }
        assertEquals(true, ok)
    }
}
