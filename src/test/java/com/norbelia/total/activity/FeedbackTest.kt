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
import com.norbelia.total.host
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
        val host = host()
        AGSettingPageUtils.feedBack(host, mCategory = app.getString(R.string.feedback_category_default))
        return Robolectric.buildActivity(AGFeedBackActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun emptyFeedbackIsRefusedAndSubmitAsksForLogin() {
        com.norbelia.total.utils.AGV2UserUtils.signOut()
        val form = openForm()
        val submit = compose.onNodeWithText(app.getString(R.string.submit))
        submit.assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("   ")
        submit.assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextReplacement("打开就闪退")
        submit.assertIsEnabled().performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(AGLoginActivity::class.java.name, shadowOf(form).nextStartedActivity.component?.className)
    }

    @Test
    fun submittedFeedbackReachesTheServerAndIsListed() {
        logIn()
        val form = openForm()
        compose.onNode(hasSetTextAction()).performTextInput("天气页打开很慢")
        compose.onNodeWithText(app.getString(R.string.submit)).performClick()
        waitFor { viewWithText(form.window.decorView, app.getString(R.string.feedback_success)) }

        val from = host()
        AGPageUtils.feedBackList(from)
        Robolectric.buildActivity(AGFeedbackListActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        compose.waitUntil(10_000) { shown("天气页打开很慢") }
    }

    private fun viewWithText(v: android.view.View, text: String): Boolean = when (v) {
        is android.widget.TextView -> v.text.toString() == text
        is android.view.ViewGroup -> (0 until v.childCount).any { viewWithText(v.getChildAt(it), text) }
        else -> false
    }

    private fun typed() = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
        .first().config[SemanticsProperties.EditableText].text
}
