/*
 * Checks the feedback form and the feedback list against the server that StandIn.connect sets up.
 * The tests cover empty input being refused, a signed-out submit going to login, an attached
 * picture being uploaded and served, and a removed attachment being deleted on the server.
 * openForm starts the form from a host, attach goes through the add tile, the chooser and a picked
 * file, and uploadedAddress reads the upload path from StandIn's log. tearDown closes every
 * activity and drains the main looper.
 */
package com.norbelia.total.activity

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.closeAll
import com.norbelia.total.logIn
import com.norbelia.total.host
import com.norbelia.total.open
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.waitFor
import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+h900dp") // the form's add tile lies below Robolectric's default 470 px screen
class FeedbackTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @After
    fun tearDown() {
        closeAll()
        // Runs what is left on the main looper: a dispatch left pending there keeps Compose's
        // shared main dispatcher, and so the next test's feedback list, from ever updating.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * With substring set to true, text found inside a longer label also counts, such as the start
     * of a long feedback body.
     */
    private fun shown(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun openForm(): AGFeedBackActivity {
        val host = host()
        AGSettingPageUtils.feedBack(host, mCategory = app.getString(R.string.feedback_category_default))
        return open(AGFeedBackActivity::class.java, shadowOf(host).nextStartedActivity)
    }

    @Test
    fun emptyFeedbackIsRefusedAndSubmitAsksForLogin() {
        // Signing out first means that submitting must open login instead of sending.
        com.norbelia.total.utils.AGV2UserUtils.signOut()
        val form = openForm()
        val submit = compose.onNodeWithText(app.getString(R.string.submit))
        submit.assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("   ")
        // Whitespace-only text counts as empty, so submit stays disabled.
        submit.assertIsNotEnabled()
        // Replacement overwrites the spaces instead of appending to them.
        compose.onNode(hasSetTextAction()).performTextReplacement("打开就闪退")
        submit.assertIsEnabled().performClick()
        // Idling the main looper runs the posted click handling, so the login intent has started
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(AGLoginActivity::class.java.name, shadowOf(form).nextStartedActivity.component?.className)
    }

    /** Picks [picture] through the form's add tile and waits for its upload (the loading closes). */
    private fun attach(form: AGFeedBackActivity, picture: ByteArray) {
        compose.onNodeWithContentDescription("Add").performClick()
        // runCatching turns the failed assertExists into false, so the wait polls until the
        // chooser shows its choose-image entry.
        waitFor { runCatching { compose.onNodeWithText(app.getString(R.string.choose_image)).assertExists() }.isSuccess }
        compose.onNodeWithText(app.getString(R.string.choose_image)).performClick()
        // The pick that the form started for a result is answered below with a file URI as its
        // data.
        val pick = shadowOf(form).nextStartedActivityForResult.intent
        // The fixed name in the cache dir means each attach overwrites the previous picture file.
        val file = File(app.cacheDir, "shot.png").apply { writeBytes(picture) }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor { !form.isShowing }
    }

    /**
     * Takes the last FILE upload log line and keeps the text after path= up to the next space. For
     * example, path=a/b.png size=3 gives StandIn.url + "/files/a/b.png".
     */
    private fun uploadedAddress() = StandIn.url + "/files/" +
        StandIn.log().last { it.startsWith("FILE upload") }.substringAfter("path=").substringBefore(" ")

    @Test
    fun submittedFeedbackReachesTheServerAndIsListed() {
        logIn()
        val form = openForm()
        compose.onNode(hasSetTextAction()).performTextInput("天气页打开很慢".padEnd(1000, '。')) // the full 1000 allowed
        val picture = "picture of the slow page".toByteArray()
        attach(form, picture)
        compose.onNodeWithText(app.getString(R.string.submit)).performClick()
        // The success text is searched in the form window's classic view tree, not among the
        // Compose nodes.
        waitFor { viewWithText(form.window.decorView, app.getString(R.string.feedback_success)) }

        val from = host()
        AGPageUtils.feedBackList(from)
        val list = open(AGFeedbackListActivity::class.java, shadowOf(from).nextStartedActivity)
        compose.waitUntil(10_000) { shown("天气页打开很慢") }
        // The attached picture previews from the address the upload answered, which serves its bytes.
        val image = app.getString(R.string.feedback_image)
        waitFor { compose.onAllNodesWithContentDescription(image).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(image).performClick()
        val preview = shadowOf(list).nextStartedActivity
        assertEquals(AGImagePreviewActivity::class.java.name, preview.component?.className)
        // The preview's image_uri is fetched over HTTP and must return exactly the attached bytes.
        assertArrayEquals(picture, URL(preview.getStringExtra("image_uri")).readBytes())
    }

    @Test
    fun aRemovedAttachmentIsDeletedOnTheServer() {
        logIn()
        val form = openForm()
        // Recounts the upload log lines on each call, so counts taken before and after can be
        // compared.
        val uploads = { StandIn.log().count { it.startsWith("FILE upload") } }
        val before = uploads()
        attach(form, "picture".toByteArray())
        val address = uploadedAddress()
        Thread.sleep(600) // the app ignores a second tap on its guarded buttons within 500 ms
        attach(form, "picture".toByteArray()) // the same picture again: already in the row
        // Two attaches of the same bytes still add only one upload.
        assertEquals(before + 1, uploads())
        // 200 before the removal and 404 after it show that the delete reached the server, not
        // just the form's row.
        assertEquals(200, (URL(address).openConnection() as HttpURLConnection).responseCode)
        compose.onNodeWithContentDescription("Delete").performClick()
        waitFor { !form.isShowing }
        assertEquals(404, (URL(address).openConnection() as HttpURLConnection).responseCode)
    }

    /**
     * Depth-first search that is true when any TextView's whole text equals text. Any other leaf
     * view counts as false.
     */
    private fun viewWithText(v: android.view.View, text: String): Boolean = when (v) {
        is android.widget.TextView -> v.text.toString() == text
        is android.view.ViewGroup -> (0 until v.childCount).any { viewWithText(v.getChildAt(it), text) }
        else -> false
    }

    private fun typed() = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
        .first().config[SemanticsProperties.EditableText].text
}
