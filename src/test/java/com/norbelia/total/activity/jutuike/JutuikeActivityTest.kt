/*
 * Robolectric tests of the coupon-activity list that the benefits centre opens, run against the
 * StandIn server. setUp connects the server, logs out and turns youth mode off in MMKV, and
 * tearDown closes every opened activity, so each test starts from the same state. Pages are opened
 * through open, either with the intent a previous page started or with one built around a
 * JutuikeEntry extra. Compose waits up to ten seconds for the server's activities to load.
 * Outcomes are read from started intents, DialogX's running dialogs, the clipboard, toasts and the
 * count of link requests in the server log.
 */
package com.norbelia.total.activity.jutuike

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.integral.IntegralSystemActivity
import com.norbelia.total.bean.JutuikeEntry
import com.norbelia.total.closeAll
import com.norbelia.total.logIn
import com.norbelia.total.loggedOut
import com.norbelia.total.open
import com.norbelia.total.waitFor
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JutuikeActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
        MMKV.defaultMMKV().encode("youth_mode", false)
    }

    @After
    fun tearDown() = closeAll()

    /**
     * True when at least one node has exactly this text; it returns false rather than failing
     * while the list is still loading.
     */
    private fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * The benefits centre's coupon entry lists the server's activities; a link opens; member
     * ones need a phone.
     */
    @Test
    fun entryListsActivitiesAndALinkOpensButMemberOnesNeedAPhone() {
        val centre = open(IntegralSystemActivity::class.java)
        compose.waitUntil(10_000) { has("外卖红包") }
        compose.onNodeWithText("外卖红包").performClick()
        val list = shadowOf(centre).nextStartedActivity
        assertEquals("waimai", (list.getSerializableExtra(JutuikeActivity.EXTRA_ENTRY) as JutuikeEntry).code)
        // The intent the centre started is reused to open the list page, so the page gets exactly
        // the extra the centre put in.
        val page = open(JutuikeActivity::class.java, list)
        compose.waitUntil(10_000) { has("外卖天天领红包") && has("闪购红包") }
        compose.onNodeWithText("外卖天天领红包").performClick()
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val link = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        // The link points back at the StandIn server's URL and carries an sid parameter; the
        // assertion message shows the actual link if the check fails.
        assertTrue(link.dataString, link.dataString!!.startsWith(StandIn.url + "/jutuike/1?sid="))

        // no phone bound (logged out): a member activity asks to bind one instead of fetching its link
        closeAll()
        open(JutuikeActivity::class.java, Intent(app, JutuikeActivity::class.java)
            .putExtra(JutuikeActivity.EXTRA_ENTRY, JutuikeEntry(name = "会员卡券", code = "member")))
        compose.waitUntil(10_000) { has("视频会员折扣") }
        // Counts the link requests so far; the same count after the tap shows that no link was
        // fetched.
        val linksAsked = StandIn.log().count { it.contains("/jutuike/link") }
        compose.onNodeWithText("视频会员折扣").performClick()
        waitFor { BaseDialog.getRunningDialogList().any { it is MessageDialog } }
        // The newest running dialog is taken to be the one the tap raised.
        val dialog = BaseDialog.getRunningDialogList().last() as MessageDialog
        assertEquals(app.getString(R.string.phone_bind_guide_msg), dialog.message.toString())
        assertEquals(linksAsked, StandIn.log().count { it.contains("/jutuike/link") })
        dialog.dismiss()
    }

    /**
     * With a bound phone, a member activity fetches its link (the server wants the phone) and
     * offers to copy it.
     */
    @Test
    fun aMemberActivityWithABoundPhoneFetchesItsLinkToCopy() {
        // Logging in supplies the bound phone that a member activity needs before it fetches its
        // link.
        logIn("13800000381")
        open(JutuikeActivity::class.java, Intent(app, JutuikeActivity::class.java)
            .putExtra(JutuikeActivity.EXTRA_ENTRY, JutuikeEntry(name = "会员卡券", code = "member")))
        compose.waitUntil(10_000) { has("视频会员折扣") }
        compose.onNodeWithText("视频会员折扣").performClick()
        waitFor { BaseDialog.getRunningDialogList().any { it is MessageDialog } }
        val dialog = BaseDialog.getRunningDialogList().last() as MessageDialog
        assertEquals(app.getString(R.string.jutuike_wechat_only_prompt), dialog.message.toString())
        // The OK button carries the copy-link label, so OK is the action that copies.
        assertEquals(app.getString(R.string.jutuike_copy_link), dialog.okButton.toString())
        // Runs OK's listener directly with a throwaway View, as a click would.
        dialog.okButtonClickListener.onClick(dialog, View(app))
        val copied = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        // The clipboard holds the fetched member link, built on the StandIn server's URL with an
        // sid parameter.
        assertTrue(copied, copied.startsWith(StandIn.url + "/jutuike/50?sid="))
        assertEquals(app.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast())
        dialog.dismiss()
    }

    /** In youth mode the coupon list closes at once. */
    @Test
    fun youthModeBlocksTheCouponList() {
        // Youth mode is set before the page opens, so the page sees it as it starts.
        MMKV.defaultMMKV().encode("youth_mode", true)
        val page = open(JutuikeActivity::class.java, Intent(app, JutuikeActivity::class.java)
            .putExtra(JutuikeActivity.EXTRA_ENTRY, JutuikeEntry(name = "外卖红包", code = "waimai")))
        // The page finishes by itself; the toast below gives the reason.
        waitFor { page.isFinishing }
        assertEquals(app.getString(R.string.youth_mode_recharge_disabled), ShadowToast.getTextOfLatestToast())
        // Turned off again, although setUp also resets it before the next test.
        MMKV.defaultMMKV().encode("youth_mode", false)
    }
}
