package com.norbelia.total.bottomsheet

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.norbelia.total.R
import com.norbelia.total.viewmodel.AGLoginViewModel
import com.norbelia.total.StandIn
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.activity.AccountSteps
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.utils.AGLoginUtils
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AGLoginBottomSheetDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))

    @Before
    fun setUp() {
        StandIn.connect()
        TokenManager.clearToken()
    }

    /** J11: the register sheet refuses a short password, registers with a good one, then the password mode logs in. */
    @Test
    fun registerThenLogInByPassword() {
        val phone = "13920000011"
        val host = Robolectric.buildActivity(AGLoginActivity::class.java).setup().get()
        var done = false
        AGLoginUtils.register(host, { done = true }, isAgree = true)
        text(R.string.sheet_account_hint).performTextInput(phone)
        val before = AccountSteps.codeNow(phone)
        // The sheet's own send call (its view model is the host's); its button would also start a 60 s countdown that keeps Compose busy.
        ViewModelProvider(host)[AGLoginViewModel::class.java].sendVerifyCode(phone, "86", "register", onSuccess = {})
        text(R.string.verification_code).performTextInput(AccountSteps.waitForCode(phone, before))
        text(R.string.sheet_password).performTextInput("12345")
        ShadowToast.reset()
        compose.onAllNodesWithText(app.getString(R.string.sheet_register)).onLast().performClick()
        AccountSteps.until { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(ShadowToast.getTextOfLatestToast() == app.getString(R.string.sheet_register_success))
        text(R.string.sheet_password).performTextReplacement("regpass11")
        compose.onAllNodesWithText(app.getString(R.string.sheet_register)).onLast().performClick()
        AccountSteps.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.sheet_register_success) }
        assertFalse(AGV2UserUtils.isLogin())
        text(R.string.login).performClick() // the sheet is now in password mode with the same account
        AccountSteps.until { done }
        assertEquals(phone, AGV2UserUtils.getLoginParams()?.phone_number)
    }
}
