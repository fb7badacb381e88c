/*
 * Checks the shop's I-want-a-gift entry against a points threshold. With 0 points,
 * NewGiftSuggestActivity shows the limit and a link to IntegralActivity. Once the account holds
 * exactly 1000 points, the page's own I-want-a-gift action opens AGFeedBackActivity with the
 * gift-suggestion category. The suggestion page is built from the intent the shop started. Its
 * pause and resume stand for the return from the points page, and the balance is expected to be
 * reloaded there.
 */
package com.norbelia.total.activity.goods

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.AGFeedBackActivity
import com.norbelia.total.activity.integral.IntegralActivity
import com.norbelia.total.host
import com.norbelia.total.logIn
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.utils.AGSettingPageUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewGiftSuggestActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    /**
     * Substring presence check that tolerates zero or several matches.
     */
    private fun has(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** The shop's "I want a gift" row; below 1000 points only the way to earn them, then the feedback form. */
    @Test
    fun aSuggestionNeedsTheLimitThenOpensTheGiftFeedbackForm() {
        // The limit text below expects this account to hold a balance of 0.
        logIn("13900000021")
        val from = host()
        AGSettingPageUtils.gift(from)
        val shop = Robolectric.buildActivity(GiftExchangeActivity::class.java, shadowOf(from).nextStartedActivity)
            .setup()
        compose.onNodeWithText(app.getString(R.string.commit_i_want_gift)).performClick()
        val opened = shadowOf(shop.get()).nextStartedActivity
        // The shop is torn down before the suggestion page is built, so its node with the same
        // I-want-a-gift text cannot also match the later searches.
        shop.pause().stop().destroy()
        val suggest = Robolectric.buildActivity(NewGiftSuggestActivity::class.java, opened).setup()
        // new_gift_suggest_limit is formatted with a balance of 0 and a limit of 1000.
        compose.waitUntil(10_000) { has(app.getString(R.string.new_gift_suggest_limit, "0", "1000")) }
        compose.onNodeWithText(app.getString(R.string.my_integral)).performClick()
        assertEquals(
            IntegralActivity::class.java.name,
            shadowOf(suggest.get()).nextStartedActivity.component?.className
        )

        runBlocking { BaseApi.getAGIntegralApi().integralAdd(1000, "test") } // exactly the limit
        suggest.pause().resume() // back from the points page
        // Requiring a click action means the wait ends only when the row can be tapped, not merely
        // when its text appears.
        val want = hasText(app.getString(R.string.commit_i_want_gift)) and hasClickAction()
        compose.waitUntil(10_000) { compose.onAllNodes(want).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(want).performSemanticsAction(SemanticsActions.OnClick)
        val form = shadowOf(suggest.get()).nextStartedActivity
        assertEquals(AGFeedBackActivity::class.java.name, form.component?.className)
        // The category extra carries the feedback_category_gift_suggest text itself, not a
        // resource id.
        assertEquals(app.getString(R.string.feedback_category_gift_suggest), form.getStringExtra("category"))
        suggest.pause().stop().destroy()
    }
}
