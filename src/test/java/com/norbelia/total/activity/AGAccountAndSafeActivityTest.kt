/*
 * Exercises the account and safety page against StandIn. Deleting the account goes through a
 * DialogX InputDialog and proceeds only when the typed text equals the delete_account string. A
 * bound "wechat" account can be unbound after a MessageDialog confirmation. Each test starts from
 * loggedOut and then logs in with a phone number of its own, so neither session nor bindings of
 * one test meet the other.
 */
package com.norbelia.total.activity

import com.norbelia.total.logIn
import com.norbelia.total.loggedOut
import com.norbelia.total.waitFor
import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.utils.AGV2UserUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import com.kongzue.dialogx.dialogs.MessageDialog
import com.norbelia.total.closeAll
import com.norbelia.total.open
import com.norbelia.total.viewmodel.AGThirtyViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AGAccountAndSafeActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * True when at least one node shows the string with that id; unlike onNodeWithText it does not
     * fail on none or on several matches.
     */
    private fun shown(id: Int) = compose.onAllNodesWithText(app.getString(id)).fetchSemanticsNodes().isNotEmpty()

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
    }

    @After
    fun tearDown() = closeAll()

    /** Deleting the account needs its name typed back; other text is refused. */
    @Test
    fun deleteAccountNeedsTheConfirmationTyped() {
        // The page is composed before the login, so the login changes state under a page that is
        // already showing.
        val page = Robolectric.buildActivity(AGAccountAndSafeActivity::class.java).setup().get()
        logIn("13920000014")
        val delete = app.getString(R.string.delete_account)
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(delete))
        compose.onNodeWithText(delete).performClick()
        // The newest running dialog is taken as the confirmation input, and the cast fails if
        // another kind of dialog is on top.
        val dialog = BaseDialog.getRunningDialogList().last() as InputDialog
        // Types into the dialog's own EditText, presses its positive button and idles the main
        // looper, so the press has taken effect before the asserts.
        fun answer(typed: String) {
            dialog.dialogImpl.txtInput.setText(typed)
            dialog.dialogImpl.btnSelectPositive.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        answer("keep it")
        // Wrong text leaves both the session and the page as they were.
        assertTrue(AGV2UserUtils.isLogin())
        assertFalse(page.isFinishing)
        answer(delete)
        // Deletion needs a server round trip, so the looper is polled until the page finishes.
        waitFor { page.isFinishing }
        assertFalse(AGV2UserUtils.isLogin())
    }

    /** Unbinding WeChat from Account & safety (AGAccountAndSafeActivity). */
    @Test
    fun boundWechatIsUnboundOnConfirm() {
        logIn("13900000014")
        var bound = false // bound through the app's own bind call, as its WeChat bind flow ends
        // The view model comes from an opened page, so it is the instance scoped to that activity;
        // its callback sets bound once the bind call succeeds.
        ViewModelProvider(open(AGAccountAndSafeActivity::class.java))[AGThirtyViewModel::class.java]
            .bind("wechat", "", "微信十四", "openid-acct14", "") { bound = true }
        waitFor { bound }
        // The page is closed and opened again so the bound state is loaded by a new instance.
        closeAll()
        open(AGAccountAndSafeActivity::class.java)
        waitFor { shown(R.string.bound) }
        compose.onNodeWithText(app.getString(R.string.wechat_account)).performClick()
        val dialog = BaseDialog.getRunningDialogList().last() as MessageDialog
        // The confirmation must carry exactly the unbind_wechat_confirm_msg text.
        assertEquals(app.getString(R.string.unbind_wechat_confirm_msg), dialog.message)
        dialog.dialogImpl.btnSelectPositive.performClick()
        // Unbinding must show both the unbound label and the success toast.
        waitFor { shown(R.string.unbound) }
        assertEquals(app.getString(R.string.unbind_wechat_success), ShadowToast.getTextOfLatestToast())
    }
}
