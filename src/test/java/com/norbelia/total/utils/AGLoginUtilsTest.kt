package com.norbelia.total.utils

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.closeAll
import com.norbelia.total.loggedOut
import com.norbelia.total.open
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

/** J11: the login / register bottom sheet opened by AGLoginUtils. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp") // the sheet's button lies below Robolectric's default 470 px screen
class AGLoginUtilsTest {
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

    /** From a Hilt page (the sheet shares its view models): register refuses a wrong code; the right one registers, the sheet turns to password login, which logs the user in. */
    @Test
    fun registerSheetRegistersThenLogsInByPassword() {
        val phone = "13900000011"
        var loggedIn = false
        AGLoginUtils.register(open(AGLoginActivity::class.java), { loggedIn = true }, isAgree = true)
        text(R.string.sheet_account_hint).performTextInput(phone)
        text(R.string.sheet_password).performTextInput("secret11")
        compose.mainClock.autoAdvance = false // the send button's 60 s countdown would keep Compose busy
        text(R.string.send_code).performClick()
        waitFor { runCatching { StandIn.lastCode(phone) }.isSuccess }
        val code = StandIn.lastCode(phone)
        val register = compose.onNode(hasText(app.getString(R.string.sheet_register)) and isEnabled()) // not the (disabled) mode tab
        text(R.string.verification_code).performTextInput(if (code == "000000") "111111" else "000000")
        ShadowToast.reset()
        register.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(AGV2UserUtils.isLogin())
        text(R.string.verification_code).performTextReplacement(code)
        register.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.sheet_register_success) }
        compose.mainClock.advanceTimeBy(100)
        text(R.string.login).performClick()
        waitFor { loggedIn }
        assertEquals(phone, AGV2UserUtils.getLoginParams()!!.phone_number)
    }
}
