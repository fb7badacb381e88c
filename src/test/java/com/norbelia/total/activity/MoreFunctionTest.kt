/*
 * Opens the more-functions page and, for each of two labels, clicks the entry and checks that the
 * next started activity is the paired screen. Each click is checked right after it, and each read
 * of nextStartedActivity consumes one intent.
 */
package com.norbelia.total.activity

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import com.norbelia.total.R
import com.norbelia.total.StandIn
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
class MoreFunctionTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @Test
    fun moreFunctionsOpenWeatherAndCurrency() {
        val page = Robolectric.buildActivity(AGMoreFunctionComposeActivity::class.java).setup().get()
        // performSemanticsAction with OnClick calls the node's click handler directly, without
        // sending the touch input that performClick sends.
        mapOf(
            R.string.weather_location to AGWeatherComposeActivity::class.java,
            R.string.currency_conversion to AGCurrencyActivity::class.java,
        ).forEach { (label, target) ->
            compose.onNodeWithText(app.getString(label)).performSemanticsAction(SemanticsActions.OnClick)
            assertEquals(target.name, shadowOf(page).nextStartedActivity.component?.className)
        }
    }
}
