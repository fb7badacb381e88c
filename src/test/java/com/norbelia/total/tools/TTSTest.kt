package com.norbelia.total.tools

import com.norbelia.total.addPoints
import com.norbelia.total.closeAll
import com.norbelia.total.logIn
import com.norbelia.total.open
import com.norbelia.total.waitFor
import com.norbelia.total.waitForToast
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.performTextInput
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.tts.AGTTSActivity
import com.norbelia.total.utils.AGTTSPointsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class TTSTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        // Gives any media a 1000 ms duration and no preparation delay, so Robolectric's media
        // player can prepare and play the server's audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /** Opens the tool as its host app does, logged in as a new user (0 points). */
    private fun open(phone: String): AGTTSActivity {
        logIn(phone)
        AGTTSPointsUtils.openTTSApp(app)
        val tts = open(AGTTSActivity::class.java, shadowOf(app).nextStartedActivity)
        // Waits for the timbres to load and for the balance of 0, so later point checks start from
        // a known number.
        waitFor { tts.viewModel.currentTimbre.value != null && tts.viewModel.userIntegral.value == 0L }
        return tts
    }

    /**
     * The first node that scrolls by index along a vertical axis, which leaves out horizontal
     * lists.
     */
    private fun list() = compose.onAllNodes(
        hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
    )[0]

    private fun read() {
        // The read button may lie outside the composed part of the lazy list, so it is scrolled
        // into view before the click.
        list().performScrollToNode(hasText(app.getString(R.string.ag_tts_read)))
        compose.onNodeWithText(app.getString(R.string.ag_tts_read)).performClick()
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun textModeIsRefusedWithoutPointsThenSynthesisesAndPlaysTheServersAudio() {
        val tts = open("13800000051")
        val text = "今天天气很好，适合出门散步。"
        compose.onNode(hasSetTextAction()).performTextInput(text)
        read()
        // The refusal toast carries the server's reason, insufficient points.
        waitForToast(app.getString(R.string.ag_tts_synthesis_failed_msg, "积分不足"))
        // A refused synthesis leaves no audio URL.
        assertEquals("", tts.viewModel.currentAudioUrl.value)

        addPoints(100)
        read()
        waitForToast(app.getString(R.string.ag_tts_synthesis_success))
        assertTrue(tts.viewModel.currentAudioUrl.value.startsWith(StandIn.url + "/tts/audio/"))
        // The charge is computed from the text's length by the same utility the app uses, and
        // taken off the 100 points.
        assertEquals(100L - AGTTSPointsUtils.calculateTTSPoints(text.length), tts.viewModel.userIntegral.value)
        // Playback begins once the audio is prepared.
        waitFor { tts.viewModel.isSpeaking.value }
    }
}
