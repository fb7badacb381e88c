/*
 * Runs the set-password, change-password and forgot-password pages against StandIn's server. Each
 * outcome is judged by the toast shown, whether the page is finishing, and whether passwordWorks
 * accepts the new password for that phone. text finds a node by a string resource, and toast waits
 * until the latest toast equals one. setUp signs out before each test and tearDown closes every
 * activity.
 */
package com.norbelia.total.activity

import com.norbelia.total.closeAll
import com.norbelia.total.logIn
import com.norbelia.total.loggedOut
import com.norbelia.total.open
import com.norbelia.total.passwordWorks
import com.norbelia.total.waitFor
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.utils.AGV2UserUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Forgot password, set password and change password, each from its page against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+w400dp-h900dp") // the reset button lies below Robolectric's default 470 px screen
class PasswordTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))
    private fun toast(id: Int) = waitFor { ShadowToast.getTextOfLatestToast() == app.getString(id) }

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun setPasswordRefusesAMismatchThenLetsTheUserLogInWithIt() {
        val phone = "13920000018"
        // The page is built while signed out, and logIn then runs before any field is filled.
        val page = Robolectric.buildActivity(SetPasswordActivity::class.java).setup().get().also { logIn(phone) }
        text(R.string.new_password).performTextInput("secret18")
        text(R.string.confirm_password).performTextInput("secret81")
        text(R.string.confirm).performClick()
        toast(R.string.passwords_do_not_match)
        // After the mismatch toast, only the confirm field is replaced, so the new password field
        // keeps its input.
        text(R.string.confirm_password).performTextReplacement("secret18")
        text(R.string.confirm).performClick()
        waitFor { page.isFinishing }
        assertTrue(passwordWorks(phone, "secret18"))
    }

    @Test
    fun changePasswordRefusesMismatchedNewPasswords() {
        val phone = "13920000019"
        val page = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        logIn(phone)
        text(R.string.new_password).performTextInput("newpass19")
        text(R.string.confirm_password).performTextInput("newpass91")
        text(R.string.confirm).performClick()
        toast(R.string.passwords_do_not_match)
        assertFalse(page.isFinishing)
        text(R.string.confirm_password).performTextReplacement("newpass19")
        text(R.string.confirm).performClick()
        toast(R.string.password_changed_success)
        // The page is asserted finishing right after the success toast, with no extra wait.
        assertTrue(page.isFinishing)
        assertTrue(passwordWorks(phone, "newpass19"))
    }

    /** Forgot password, logged out: a wrong code is refused, the right one resets the password. */
    @Test
    fun wrongCodeIsRefusedThenTheNewPasswordLogsIn() {
        val phone = "13900000017"
        logIn(phone) // the account exists
        // The code left by the login is kept, so the wait below can tell when a new one has been
        // sent.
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
        // The wrong code is whichever of 000000 and 111111 differs from the real one. If the real
        // code is 000000, 111111 is typed, so it can never match by chance.
        text(R.string.verification_code).performTextInput(if (code == "000000") "111111" else "000000")
        // Clearing the toasts first makes any toast seen next come from this refused reset.
        ShadowToast.reset()
        text(R.string.reset_password).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(page.isFinishing)
        text(R.string.verification_code).performTextReplacement(code)
        text(R.string.reset_password).performClick()
        waitFor { page.isFinishing }
        // Checked after the page finishes: the last toast must be the reset-success text.
        assertEquals(app.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast())
        assertTrue(passwordWorks(phone, "reset17"))
    }
}
