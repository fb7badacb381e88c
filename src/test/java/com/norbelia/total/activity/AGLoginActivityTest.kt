/*
 * Walks the SMS login through AGLoginActivity's Compose UI against StandIn. The privacy box is
 * checked and the phone sheet is opened in SMS mode. A code is requested through the page's
 * AGLoginViewModel and read back with waitForCode. A wrong code is tried first and must leave the
 * user logged out. The right code must finish the page with RESULT_OK and an AGV2UserInfo extra
 * for the same phone.
 */
package com.norbelia.total.activity

import com.norbelia.total.codeNow
import com.norbelia.total.loggedOut
import com.norbelia.total.waitFor
import com.norbelia.total.waitForCode
import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.norbelia.total.viewmodel.AGLoginViewModel
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.utils.AGV2UserUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AGLoginActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Finds the single node showing the string with that id; it fails if none or several match.
     */
    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
    }

    /** Login page -> phone sheet in SMS mode -> a wrong code refused -> the right one returns user_info. */
    @Test
    fun smsLoginRefusesAWrongCodeThenReturnsTheUserToTheCaller() {
        val phone = "13920000010"
        val page = Robolectric.buildActivity(AGLoginActivity::class.java).setup().get()
        compose.onNode(isToggleable()).performClick() // privacy checkbox on the page
        compose.mainClock.advanceTimeBy(1000) // the buttons come in after the page's entry animation
        text(R.string.phone_or_email_login).performClick()
        text(R.string.sheet_sms_login).performClick()
        text(R.string.ui_phone).performTextInput(phone)
        // The code already logged is remembered, so waitForCode accepts only a newer one.
        val before = codeNow(phone)
        // The sheet's own send call (its view model is the page's); its button would also start a 60 s
        // countdown that keeps Compose busy.
        ViewModelProvider(page)[AGLoginViewModel::class.java].sendVerifyCode(phone, "86", "login", onSuccess = {})
        val code = waitForCode(phone, before)
        // The wrong code always differs from the real one: 000000, or 111111 when the real code is
        // 000000.
        val wrong = if (code == "000000") "111111" else "000000"
        text(R.string.verification_code).performTextInput(wrong)
        // Clearing the toast record means the next toast seen belongs to this login attempt.
        ShadowToast.reset()
        text(R.string.login).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(AGV2UserUtils.isLogin())
        // Replacement clears the wrong code before the right one goes in.
        text(R.string.verification_code).performTextReplacement(code)
        text(R.string.login).performClick()
        waitFor { page.isFinishing }
        // The page answers its caller with RESULT_OK and the user under "user_info".
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val user = shadowOf(page).resultIntent.getSerializableExtra("user_info") as AGV2UserInfo
        assertEquals(phone, user.phone_number)
    }
}
