package com.norbelia.total.utils

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.closeAll
import com.norbelia.total.logIn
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
import android.content.ClipData
import android.content.ClipboardManager
import androidx.lifecycle.ViewModelProvider
import com.norbelia.total.interfacee.net.AGInviteApi
import com.norbelia.total.net.module.AGNetModule
import kotlinx.coroutines.runBlocking
import com.norbelia.total.viewmodel.AGThirtyViewModel
import org.junit.Assert.assertTrue
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The login / register bottom sheet opened by AGLoginUtils. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+w400dp-h900dp") // the sheet's button lies below Robolectric's default 470 px screen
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

    private fun inviteInfo() =
        runBlocking { AGNetModule.provideDefaultApiService<AGInviteApi>().getInviteInfo() }.data!!

    /**
     * From a Hilt page (the sheet shares its view models): register refuses a wrong code; the right one
     * registers with the invite code on the clipboard, the sheet turns to password login, which logs
     * the user in.
     */
    @Test
    fun registerSheetRegistersThenLogsInByPassword() {
        val phone = "13900000011"
        logIn("13900000018") // the inviter, whose shared code the new user has copied
        val invite = inviteInfo().invite_code
        loggedOut()
        app.getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("", "邀请码【$invite】"))
        var loggedIn = false
        AGLoginUtils.register(open(AGLoginActivity::class.java), { loggedIn = true }, isAgree = true)
        text(R.string.sheet_account_hint).performTextInput(phone)
        text(R.string.sheet_password).performTextInput("secret11")
        compose.mainClock.autoAdvance = false // the send button's 60 s countdown would keep Compose busy
        text(R.string.send_code).performClick()
        waitFor { runCatching { StandIn.lastCode(phone) }.isSuccess }
        val code = StandIn.lastCode(phone)
        // not the (disabled) mode tab
        val register = compose.onNode(hasText(app.getString(R.string.sheet_register)) and isEnabled())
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
        assertEquals(invite, inviteInfo().bound_invite_code)
    }

    /**
     * WeChat login with no WeChat installed falls back to the sheet's QR: the QR shows, WeChat's side approves
     * the scan, the poll logs in the account bound to that WeChat.
     */
    @Test
    fun wechatLoginFallsBackToQrAndLogsInOnApprovedScan() {
        val phone = "13900000019"
        val activity = open(AGLoginActivity::class.java)
        logIn(phone)
        var bound = false
        ViewModelProvider(activity)[AGThirtyViewModel::class.java].bind("wechat", "", "wx", "openid19", "") {
            bound = true
        }
        waitFor { bound }
        loggedOut()
        compose.mainClock.autoAdvance = false // the poll waits 1.5 s between checks
        AGLoginUtils.loginWechat(activity)
        val created = { StandIn.log().lastOrNull { it.startsWith("WECHAT scan created") } }
        waitFor {
            compose.mainClock.advanceTimeBy(100)
            created() != null
        }
        waitFor {
            compose.mainClock.advanceTimeBy(100)
            runCatching { text(R.string.scan_login_unified_tip).assertExists() }.isSuccess
        }
        val scene = created()!!.substringAfter("scene=")
        fun wechatSide(q: String) = java.net.URL("${StandIn.url}/wechat/scan/$scene?$q").readText()
        wechatSide("step=scan")
        waitFor {
            compose.mainClock.advanceTimeBy(500)
            runCatching { text(R.string.ag_scan_scanned_tip).assertExists() }.isSuccess
        }
        assertFalse(AGV2UserUtils.isLogin())
        wechatSide("openid=openid19")
        waitFor {
            compose.mainClock.advanceTimeBy(500)
            ShadowToast.getTextOfLatestToast() == app.getString(R.string.login_success)
        }
        waitFor { AGV2UserUtils.getLoginParams()?.phone_number == phone }
        assertTrue(AGV2UserUtils.isLogin())
    }

    /**
     * The login sheet's e-mail entry opens the e-mail sheet: register by mailed code (a wrong code refused),
     * then log in by e-mail and password.
     */
    @Test
    fun emailSheetRegistersByCodeThenLogsIn() {
        val addr = "sheet2@test.cn"
        var loggedIn = false
        AGLoginUtils.login(open(AGLoginActivity::class.java), { loggedIn = true }, isAgree = true)
        text(R.string.sheet_email_login).performClick()
        waitFor { runCatching { text(R.string.sheet_email).assertExists() }.isSuccess }
        // the e-mail sheet's own privacy checkbox (the login page under it has one too)
        val emailSheet = hasAnyAncestor(hasAnyDescendant(hasText(app.getString(R.string.sheet_email))))
        compose.onNode(isToggleable() and emailSheet).performClick()
        text(R.string.sheet_register).performClick()
        text(R.string.sheet_email).performTextInput(addr)
        text(R.string.sheet_password).performTextInput("secret12")
        compose.mainClock.autoAdvance = false // the send button's 60 s countdown
        text(R.string.send_code).performClick()
        waitFor { runCatching { StandIn.lastCode(addr) }.isSuccess }
        val code = StandIn.lastCode(addr)
        text(R.string.verification_code).performTextInput(if (code == "000000") "111111" else "000000")
        ShadowToast.reset()
        text(R.string.confirm).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(StandIn.log().any { it.startsWith("USER new") && it.contains(addr) })
        text(R.string.verification_code).performTextReplacement(code)
        text(R.string.confirm).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.sheet_register_success) }
        compose.mainClock.advanceTimeBy(100) // back in login mode: e-mail and password kept
        text(R.string.confirm).performClick()
        waitFor {
            compose.mainClock.advanceTimeBy(100)
            loggedIn
        }
        assertEquals(addr, AGV2UserUtils.getLoginParams()!!.email)
    }
}
