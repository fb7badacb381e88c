package com.norbelia.total.activity

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.logIn
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun openForm(): AGFeedBackActivity {
        val host = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        AGSettingPageUtils.feedBack(host, mCategory = app.getString(R.string.feedback_category_default))
        return Robolectric.buildActivity(AGFeedBackActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun emptyFeedbackIsRefusedAndSubmitAsksForLogin() {
        val form = openForm()
        val submit = compose.onNodeWithText(app.getString(R.string.submit))
        submit.assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("   ")
        submit.assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextReplacement("打开就闪退")
        submit.assertIsEnabled().performClick()
        assertEquals(AGLoginActivity::class.java.name, shadowOf(form).nextStartedActivity.component?.className)
    }

    @Test
    fun submittedFeedbackIsListedAnsweredAndDeleted() {
        logIn()
        val form = openForm()
        compose.onNode(hasSetTextAction()).performTextInput("天气页打开很慢")
        compose.onNodeWithText(app.getString(R.string.submit)).performClick()
        waitFor { viewWithText(form.window.decorView, app.getString(R.string.feedback_success)) }

        AGPageUtils.feedBackList(app)
        val list = Robolectric.buildActivity(AGFeedbackListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        compose.waitUntil(10_000) { shown("天气页打开很慢") }
        compose.onAllNodesWithText("天气页打开很慢")[0].performClick()
        compose.waitUntil(10_000) { shown(app.getString(R.string.send)) }
        compose.onNodeWithText(app.getString(R.string.please_input_content)).performTextInput("补充：安卓14")
        compose.onNodeWithText(app.getString(R.string.send)).performClick()
        compose.waitUntil(10_000) { typed().isEmpty() && shown("补充：安卓14") }
        compose.onAllNodes(hasClickAction())[1].performClick() // the bar's delete action
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_affirm).performClick()
        compose.waitUntil(10_000) { !shown("天气页打开很慢") }
    }

    private fun viewWithText(v: android.view.View, text: String): Boolean = when (v) {
        is android.widget.TextView -> v.text.toString() == text
        is android.view.ViewGroup -> (0 until v.childCount).any { viewWithText(v.getChildAt(it), text) }
        else -> false
    }

    private fun typed() = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
        .first().config[SemanticsProperties.EditableText].text
}
