package com.norbelia.total.activity

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.closeAll
import com.norbelia.total.logIn
import com.norbelia.total.loggedOut
import com.norbelia.total.open
import com.norbelia.total.viewmodel.AGThirtyViewModel
import com.norbelia.total.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** J14: unbinding WeChat from Account & safety (AGAccountAndSafeActivity). */
@RunWith(RobolectricTestRunner::class)
class AccountAndSafeWechatTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun shown(id: Int) = compose.onAllNodesWithText(app.getString(id)).fetchSemanticsNodes().isNotEmpty()

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun boundWechatIsUnboundOnConfirm() {
        logIn("13900000014")
        var bound = false // bound through the app's own bind call, as its WeChat bind flow ends
        ViewModelProvider(open(AGAccountAndSafeActivity::class.java))[AGThirtyViewModel::class.java]
            .bind("wechat", "", "微信十四", "openid-acct14", "") { bound = true }
        waitFor { bound }
        closeAll()
        open(AGAccountAndSafeActivity::class.java)
        waitFor { shown(R.string.bound) }
        compose.onNodeWithText(app.getString(R.string.wechat_account)).performClick()
        val dialog = BaseDialog.getRunningDialogList().last() as MessageDialog
        assertEquals(app.getString(R.string.unbind_wechat_confirm_msg), dialog.message)
        dialog.dialogImpl.btnSelectPositive.performClick()
        waitFor { shown(R.string.unbound) }
        assertEquals(app.getString(R.string.unbind_wechat_success), ShadowToast.getTextOfLatestToast())
    }
}
