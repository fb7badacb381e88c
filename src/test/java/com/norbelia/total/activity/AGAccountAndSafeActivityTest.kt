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

@RunWith(RobolectricTestRunner::class)
class AGAccountAndSafeActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
    }

    /** J14: deleting the account needs its name typed back; other text is refused. */
    @Test
    fun deleteAccountNeedsTheConfirmationTyped() {
        val page = Robolectric.buildActivity(AGAccountAndSafeActivity::class.java).setup().get()
        logIn("13920000014")
        val delete = app.getString(R.string.delete_account)
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(delete))
        compose.onNodeWithText(delete).performClick()
        val dialog = BaseDialog.getRunningDialogList().last() as InputDialog
        fun answer(typed: String) {
            dialog.dialogImpl.txtInput.setText(typed)
            dialog.dialogImpl.btnSelectPositive.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        answer("keep it")
        assertTrue(AGV2UserUtils.isLogin())
        assertFalse(page.isFinishing)
        answer(delete)
        waitFor { page.isFinishing }
        assertFalse(AGV2UserUtils.isLogin())
    }
}
