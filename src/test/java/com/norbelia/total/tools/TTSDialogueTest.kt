package com.norbelia.total.tools

import android.content.Intent
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.tts.AGTTSActivity
import com.norbelia.total.addPoints
import com.norbelia.total.closeAll
import com.norbelia.total.logIn
import com.norbelia.total.open
import com.norbelia.total.utils.AGTTSPointsUtils
import com.norbelia.total.waitFor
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

@RunWith(RobolectricTestRunner::class)
// 320dp wide: a wider screen has Android measure the wrap-content dialog window at 320dp and then at full
// width on every pass; a text field in it relays out at each width and Compose never idles (test-only).
@Config(qualifiers = "+w320dp-h1400dp")
class TTSDialogueTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun s(id: Int, vararg a: Any) = app.getString(id, *a)

    @Before
    fun setUp() {
        StandIn.connect()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    @After
    fun tearDown() { closeAll() }

    @Test
    fun dialogueScriptIsEditedByClicksThenSynthesisedJoinedAndPlayed() {
        logIn("13900000041")
        addPoints(100)
        AGTTSPointsUtils.openTTSApp(app)
        val vm = open(AGTTSActivity::class.java, shadowOf(app).nextStartedActivity).viewModel
        waitFor { vm.currentTimbre.value != null }
        compose.onNodeWithText(s(R.string.ag_tts_dialogue_mode)).performClick()
        compose.onNodeWithText(s(R.string.ag_tts_dialogue_add_line)).performClick()  // a third line, role 3
        compose.onAllNodes(hasSetTextAction())[2].performTextInput("第三个角色的一句台词。")
        // Role 3 becomes a preset role, picked in its role dialog (opened from the line's role card).
        val heroine = s(R.string.ag_tts_role_heroine_badge)
        compose.onAllNodesWithText(s(R.string.ag_tts_default_role_prefix, 3)).onLast().performClick()
        compose.onAllNodesWithText(heroine).onLast().performClick()  // the dialog's preset chip
        assertEquals(heroine, vm.dialogueList[2].roleName)
        // Its timbre: the role dialog again, its timbre list, then one of the server's voices.
        compose.onAllNodesWithText(heroine).onLast().performClick()
        compose.onNodeWithText(s(R.string.ag_tts_dialogue_open_timbre_list)).performClick()
        compose.onNodeWithText("温柔女声").performClick()
        assertEquals(101056L, vm.dialogueList[2].timbre?.timbreId)
        compose.onNodeWithText("温柔女声").assertExists()  // the line's card names the chosen voice
        assertEquals(3, vm.dialogueList.size)
        // Synthesise the whole script: each line charged, downloaded and joined into one MP3.
        compose.onNodeWithText(
            s(R.string.ag_tts_dialogue_synthesize_full_script, 0).substringBefore("（"),
            substring = true
        ).performClick()
        waitFor(20_000) { vm.currentAudioFilePath.value.isNotEmpty() }
        val bytes = File(vm.currentAudioFilePath.value).readBytes()
        assertTrue(bytes.size > 417 * 10 && bytes[0] == 0xFF.toByte() && (bytes[1].toInt() and 0xE0) == 0xE0)
        waitFor { vm.userIntegral.value == 85L }  // three lines of under 20 characters: 5 points each
        compose.onNodeWithText(s(R.string.ag_tts_dialogue_click_to_listen)).assertExists()
        compose.onAllNodesWithContentDescription(s(R.string.ag_common_listen)).onLast().performClick()
        waitFor { vm.isSpeaking.value }
        Snapshot.sendApplyNotifications()  // a write outside composition in a JVM's 2nd test is not sent by itself
        compose.onNodeWithText(s(R.string.ag_tts_dialogue_listening)).assertExists()
    }

    @Test
    fun roleRenamedByTypingLineListenedAlonePauseLengthensJoinedAudioWhichIsShared() {
        logIn("13900000541")
        addPoints(100)
        AGTTSPointsUtils.openTTSApp(app)
        val activity = open(AGTTSActivity::class.java, shadowOf(app).nextStartedActivity)
        val vm = activity.viewModel
        waitFor { vm.currentTimbre.value != null }
        compose.onNodeWithText(s(R.string.ag_tts_dialogue_mode)).performClick()
        // Line 1's role dialog: a typed name (trimmed) renames the role.
        compose.onAllNodesWithText(vm.dialogueList[0].roleName).onLast().performClick()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(" 老船长 ")
        compose.onNodeWithText(s(R.string.ag_ok)).performClick()
        assertEquals("老船长", vm.dialogueList[0].roleName)
        // Line 2 listened to alone: that line synthesised, charged 5 points, kept and played.
        compose.onAllNodesWithText(s(R.string.ag_common_listen))[1].performClick()
        waitFor { vm.dialogueList[1].audioUrl.isNotEmpty() && vm.isSpeaking.value }
        waitFor { vm.userIntegral.value == 95L }
        assertEquals("", vm.currentAudioFilePath.value)
        // The whole script with the default 0.5 s pauses, then with 3 s after line 1 set in its pause dialog.
        fun joined(): Long {
            val before = vm.currentAudioFilePath.value
            compose.onNodeWithText(
                s(R.string.ag_tts_dialogue_synthesize_full_script, 0).substringBefore("（"),
                substring = true
            ).performClick()
            waitFor(20_000) { vm.currentAudioFilePath.value.let { it.isNotEmpty() && it != before } }
            return File(vm.currentAudioFilePath.value).length()
        }
        val short = joined()
        compose.onAllNodesWithText(s(R.string.ag_tts_dialogue_pause_display, 0.5f))[0].performClick()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("3")
        compose.onNodeWithText(s(R.string.ag_ok)).performClick()
        assertEquals(3f, vm.dialogueList[0].pauseDuration)
        compose.onNodeWithText(s(R.string.ag_tts_dialogue_pause_display, 3f)).assertExists()
        assertEquals((115 - 19) * 417L, joined() - short)  // 38.5 silent frames of 417 bytes a second
        // Share: a chooser around a text intent carrying the joined audio's path.
        compose.onNodeWithContentDescription(s(R.string.ag_share)).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER to "text/plain", chooser.action to sent.type)
        assertEquals(
            s(R.string.ag_tts_dialogue_share_audio_text, vm.currentAudioFilePath.value),
            sent.getStringExtra(Intent.EXTRA_TEXT)
        )
    }
}
