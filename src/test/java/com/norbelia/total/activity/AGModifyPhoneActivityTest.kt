package com.norbelia.total.activity

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.net.api.BaseApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AGModifyPhoneActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))

    @Before
    fun setUp() {
        StandIn.connect()
        TokenManager.clearToken()
    }

    /** J15: the new phone gets a code; a wrong code is refused; the right one moves the account to it. */
    @Test
    fun phoneIsModifiedOnlyWithTheCodeSentToTheNewNumber() {
        val newPhone = "13920000115"
        val page = Robolectric.buildActivity(AGModifyPhoneActivity::class.java).setup().get()
        AccountSteps.loginBySms(page, "13920000015")
        text(R.string.new_phone_number).performTextInput(newPhone)
        text(R.string.send_code).performClick()
        AccountSteps.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.send_sms_success) }
        AccountSteps.until { runCatching { StandIn.lastCode(newPhone) }.isSuccess }
        val code = StandIn.lastCode(newPhone)
        text(R.string.verification_code).performTextInput(if (code == "000000") "111111" else "000000")
        compose.onAllNodesWithText(app.getString(R.string.modify_phone)).onLast().performClick()
        AccountSteps.until { ShadowToast.getTextOfLatestToast() != app.getString(R.string.send_sms_success) }
        assertEquals("13920000015", runBlocking { BaseApi.v2UserAPi.userInfo() }.data?.phone_number)
        text(R.string.verification_code).performTextReplacement(code)
        compose.onAllNodesWithText(app.getString(R.string.modify_phone)).onLast().performClick()
        AccountSteps.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.phone_modified_successfully) }
        assertEquals(newPhone, runBlocking { BaseApi.v2UserAPi.userInfo() }.data?.phone_number)
    }
}
