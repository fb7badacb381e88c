/*
 * Exercises the AI chat screens against the server that StandIn.connect sets up. login signs in a
 * phone and optionally tops up points, openChat launches the chat from a host activity in the way
 * openAI does, and send types into the input and presses the send label. The tests follow the
 * balance shown through ai_integral. They delete a chat session from the history page, see a send
 * refused with no points, and apply the result of the AGAiTextHelper polish sheet to a plain
 * EditText.
 */
package com.norbelia.total.activity

import com.norbelia.total.addPoints
import com.norbelia.total.logIn
import com.norbelia.total.waitFor
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.interfacee.net.AGAiApi
import com.norbelia.total.net.module.AGNetModule
import com.norbelia.total.utils.AGAiTextHelper
import com.norbelia.total.utils.AGSettingPageUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
class AiChatTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    private fun login(phone: String, points: Long) {
        logIn(phone)
        // Zero skips the top-up, so the account keeps its starting balance, which the refusal test
        // expects to show as 0.
        if (points > 0) addPoints(points)
    }

    private fun openChat(): AGAiChatActivity {
        // A bare FragmentActivity only serves as the caller: openAI starts an intent from it, and
        // nextStartedActivity hands that intent to the chat activity being built.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AGSettingPageUtils.openAI(host)
        return Robolectric.buildActivity(AGAiChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * This overload takes a String, so the block-taking waitFor calls below still resolve to the
     * imported helper.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun send(text: String) {
        // onNode needs exactly one match, so the chat screen must have a single node that accepts
        // text.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithText(app.getString(R.string.ai_send)).performClick()
    }

    @Test
    fun aMessageSentStreamsItsReplyAndItsSessionIsListedThenDeleted() {
        login("13900000551", 10)
        openChat()
        waitFor(app.getString(R.string.ai_integral, 10))
        send("12*7")
        waitFor("12*7 = 84")
        waitFor(app.getString(R.string.ai_integral, 9)) // the free model costs one point
        send("3+4")  // the same conversation: its session gets both exchanges
        waitFor("3+4 = 7")
        // Each send costs one point, so the balance goes from 10 to 9 to 8.
        waitFor(app.getString(R.string.ai_integral, 8))

        Robolectric.buildActivity(AGAiChatHistoryActivity::class.java).setup()
        val delete = hasContentDescription(app.getString(R.string.ai_delete))
        // Both exchanges share one session, so exactly one delete button is expected on the
        // history page.
        compose.waitUntil(10_000) { compose.onAllNodes(delete).fetchSemanticsNodes().size == 1 }
        compose.onNode(delete).performClick()
        // The confirmation names the session by its first message, so the text shows 12*7 and not
        // 3+4.
        compose.onNodeWithText(app.getString(R.string.ai_delete_session_confirm, "12*7")).assertExists()
        compose.onNodeWithText(app.getString(R.string.ui_ok)).performClick()
        // The server is queried for page 1, up to 20 sessions, until the list is empty. Only then
        // is the empty-state text checked on screen.
        waitFor {
            runBlocking { AGNetModule.provideAiApiService<AGAiApi>().getSessions(1, 20) }.data?.list.orEmpty().isEmpty()
        }
        waitFor(app.getString(R.string.ag_no_content))
    }

    @Test
    fun aSendWithTooFewPointsIsRefused() {
        login("13900000552", 0)
        openChat()
        waitFor(app.getString(R.string.ai_integral, 0))
        send("你好")
        waitFor(app.getString(R.string.ai_server_error, "402"))
        val sessions = runBlocking { AGNetModule.provideAiApiService<AGAiApi>().getSessions(1, 20) }
        // A missing data or total counts as 0, so the refused send must not have created a
        // session.
        assertEquals(0L, sessions.data?.total ?: 0L)
    }

    @Test
    fun thePolishSheetReturnsItsResultToTheText() {
        login("13900000553", 5)
        val activity = openChat()
        val edit = EditText(activity).apply { setText("前半句。今天天气很好") }
        // Indices 4 to 10 select the six characters after the first four, so the polish acts on
        // that span only.
        edit.setSelection(4, 10)
        AGAiTextHelper.showOptimizeDialog(activity, edit)
        compose.onNodeWithText(app.getString(R.string.ai_generate)).performClick()
        // The apply node is matched only once it is enabled, which is how the test knows that
        // generation has returned.
        val apply = hasText(app.getString(R.string.ai_apply)) and isEnabled()
        compose.waitUntil(10_000) { compose.onAllNodes(apply).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(app.getString(R.string.ai_apply)).performClick()
        val text = edit.text.toString()
        // The first four characters must stay in front, the generated text must start right after
        // them, and the originally selected phrase must still end the text. The whole text is the
        // assertion message.
        assertTrue(text, text.startsWith("前半句。你的消息共") && text.endsWith("今天天气很好"))
    }
}
