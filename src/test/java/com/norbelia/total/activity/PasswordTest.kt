package com.norbelia.total.activity

import com.norbelia.total.logIn
import com.norbelia.total.loggedOut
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
import org.robolectric.shadows.ShadowToast

/** J18 set password, J19 change password, each from its page against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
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

    @Test
    fun setPasswordRefusesAMismatchThenLetsTheUserLogInWithIt() {
        val phone = "13920000018"
        val page = Robolectric.buildActivity(SetPasswordActivity::class.java).setup().get().also { logIn(phone) }
        text(R.string.new_password).performTextInput("secret18")
        text(R.string.confirm_password).performTextInput("secret81")
        text(R.string.confirm).performClick()
        toast(R.string.passwords_do_not_match)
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
        assertTrue(page.isFinishing)
        assertTrue(passwordWorks(phone, "newpass19"))
    }
}
