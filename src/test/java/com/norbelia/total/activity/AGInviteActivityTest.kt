/*
 * Checks invite-code binding on the invite page against StandIn. A user sees their own code and a
 * progress line of 0 of 6. A blank code, an unknown code or the user's own code is refused with a
 * toast. A second user then binds the first user's code typed in lower case. The page is opened
 * through AGPageUtils.openInvite from a host and held in one ActivityController, so each reopen
 * destroys the previous page. It counts as ready once its AGInviteViewModel holds invite info.
 */
package com.norbelia.total.activity

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.logIn
import com.norbelia.total.host
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.waitFor
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AGInviteActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    private fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Only the newest invite page is kept; the next openInvite and tearDown destroy it.
     */
    private var shown: ActivityController<AGInviteActivity>? = null

    /**
     * Opens the invite page as AGPageUtils.openInvite does (closing the last); returns it once the
     * server's info shows.
     */
    private fun openInvite(): AGInviteActivity {
        shown?.pause()?.stop()?.destroy()
        val from = host()
        AGPageUtils.openInvite(from)
        shown = Robolectric.buildActivity(AGInviteActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val page = shown!!.get()
        // Waiting on the view model rather than the screen makes sure the server's answer is
        // stored before callers read invite_code.
        waitFor { page.viewModelInfo() != null }
        return page
    }

    @After
    fun tearDown() { shown?.pause()?.stop()?.destroy() }

    /**
     * ViewModelProvider returns the instance scoped to this activity, so this reads the same state
     * the page renders.
     */
    private fun AGInviteActivity.viewModelInfo() =
        androidx.lifecycle.ViewModelProvider(this)[com.norbelia.total.viewmodel.AGInviteViewModel::class.java]
            .inviteInfo.value

    private fun bind(code: String) {
        // Replacing the text clears whatever the previous attempt left in the field.
        compose.onNode(hasSetTextAction()).performTextReplacement(code)
        compose.onNodeWithText(app.getString(R.string.bind_invite_code)).performClick()
    }

    /** Own code and progress shown; a blank, unknown or own code refused; a friend's code binds. */
    @Test
    fun inviteInfoShownAndACodeBoundOnlyOnce() {
        logIn("13900000022")
        val own = openInvite().viewModelInfo()!!.invite_code
        compose.onNodeWithText(app.getString(R.string.my_invite_code, own)).assertExists()
        // A new user must show 0 invited out of 6.
        compose.onNodeWithText(app.getString(R.string.invite_progress, 0, 6)).assertExists()
        // A single space counts as blank and is refused at once: the toast is read without
        // waiting.
        bind(" ")
        assertEquals(app.getString(R.string.please_input_invite_code), ShadowToast.getTextOfLatestToast())
        // Unknown codes and the user's own code are refused by the server, so their toasts are
        // awaited.
        bind("ZZZZZZ")
        waitFor { ShadowToast.getTextOfLatestToast() == "邀请码不存在" }
        bind(own)
        waitFor { ShadowToast.getTextOfLatestToast() == "不能填写自己的邀请码" }

        // Logging in as a second user makes the first user's code a friend's code.
        logIn("13900000023")
        openInvite()
        // The lower-cased code must still bind, so case is ignored when the code is matched.
        bind(own.lowercase())
        waitFor { has(app.getString(R.string.bound_invite_code, own)) }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
    }
}
