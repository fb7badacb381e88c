/*
 * Takes one feedback item through its whole life. It is submitted from AGFeedBackActivity and
 * answered through StandIn's admin reply endpoint. It is then opened from AGFeedbackListActivity
 * to show the reply, followed up with a new message, and deleted. StandIn's log ties the steps
 * together: the item's id is parsed from its FEEDBACK entry, and request entries with method, path
 * and status show when each call has finished.
 */
package com.norbelia.total.activity

import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onLast
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.closeAll
import com.norbelia.total.host
import com.norbelia.total.logIn
import com.norbelia.total.open
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.waitFor
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class AGFeedbackListActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @After
    fun tearDown() = closeAll()

    private fun shown(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** The operator's answer (no app screen for it). */
    private fun adminReply(id: String, message: String) =
        (URL(
            "${StandIn.url}/api/v2/admin/feedback/reply?feedbackId=$id&message=${URLEncoder.encode(message, "UTF-8")}"
        ).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            // Reading responseCode sends the request and returns its HTTP status.
            responseCode
        }

    @Test
    fun feedbackDetailReplyAndDelete() {
        logIn("13900000031")
        // The form is opened with the intent feedBackIntent builds for the bug category.
        open(AGFeedBackActivity::class.java, AGSettingPageUtils.feedBackIntent(host(), mCategory = "bug"))
        compose.onNode(hasSetTextAction()).performTextInput("夜间模式闪屏")
        compose.onNodeWithText(app.getString(R.string.submit)).performClick()
        waitFor { StandIn.log().any { it.startsWith("FEEDBACK") } }
        // The id is the text between "id=" and the next space in the newest FEEDBACK entry;
        // "FEEDBACK id=42 user=7" gives 42.
        val id = StandIn.log().last { it.startsWith("FEEDBACK") }.substringAfter("id=").substringBefore(" ")
        adminReply(id, "已收到")
        closeAll() // with the form's window still over the list, a tap on a row is never delivered


        // The list is opened from the intent AGPageUtils.feedBackList queued on a new host.
        val from = host()
        AGPageUtils.feedBackList(from)
        open(AGFeedbackListActivity::class.java, shadowOf(from).nextStartedActivity)
        compose.waitUntil(10_000) { shown("夜间模式闪屏") }
        // Tapping the row opens its detail, where the admin reply must appear.
        compose.onNodeWithText("夜间模式闪屏").performClick()
        compose.waitUntil(10_000) { shown("已收到") }

        compose.onNode(hasSetTextAction()).performTextInput("还在闪")
        compose.onNodeWithText(app.getString(R.string.send)).performClick()
        // The follow-up counts as sent once StandIn logs a 200 for the conversations POST; only
        // then is its text awaited on screen.
        waitFor { StandIn.log().any { it.startsWith("REQ POST /api/v2/feedback/conversations -> 200") } }
        compose.waitUntil(10_000) { shown("还在闪") }

        // The delete action is taken as the last node with Button role, so this tap depends on the
        // order of buttons on the page.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).onLast().performClick()
        // The confirmation is a View-based dialog, so its affirm view is found and clicked through
        // ShadowDialog.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_affirm).performClick()
        waitFor { StandIn.log().any { it.startsWith("REQ DELETE /api/v2/feedback/$id -> 200") } }
        // After the 200 for DELETE, both the item's text and its ID:<id> label must be gone from
        // the page.
        compose.waitUntil(10_000) { !shown("夜间模式闪屏") && !shown("ID:$id") }
    }
}
