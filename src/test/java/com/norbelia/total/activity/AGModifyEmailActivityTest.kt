package com.norbelia.total.activity

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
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
class AGModifyEmailActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))

    @Before
    fun setUp() {
        StandIn.connect()
        TokenManager.clearToken()
    }

    /** J16: the code e-mailed to the new address moves the account's e-mail to it. */
    @Test
    fun emailIsModifiedWithTheCodeSentToTheNewAddress() {
        val email = "t2-j16@example.com"
        val page = Robolectric.buildActivity(AGModifyEmailActivity::class.java).setup().get()
        AccountSteps.loginBySms(page, "13920000016")
        text(R.string.new_email).performTextInput(email)
        text(R.string.send_code).performClick()
        AccountSteps.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.verification_code_sent) }
        AccountSteps.until { runCatching { StandIn.lastCode(email) }.isSuccess }
        text(R.string.verification_code).performTextInput(StandIn.lastCode(email))
        compose.onAllNodesWithText(app.getString(R.string.modify_email)).onLast().performClick()
        AccountSteps.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.email_modified_successfully) }
        assertEquals(email, runBlocking { BaseApi.v2UserAPi.userInfo() }.data?.email)
    }
}
