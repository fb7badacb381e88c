/*
 * Drives the theme picker of AGThemeComposeActivity and checks that a tap does two things: it
 * stores the chosen AGTheme ordinal under CHANGE_THEME_ORDINAL in the default MMKV store, and it
 * publishes the theme through themeTypeState. Clickable swatches are found by their offset from
 * the follow-system entry, so the checks depend on the grid listing themes in enum order.
 */
package com.norbelia.total.activity

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import com.norbelia.total.R
import com.norbelia.total.ui.AGTheme
import com.norbelia.total.ui.CHANGE_THEME_ORDINAL
import com.norbelia.total.ui.themeTypeState
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aThemeChoiceIsStoredAndApplied() {
        Robolectric.buildActivity(AGThemeComposeActivity::class.java).setup()
        val follow = RuntimeEnvironment.getApplication().getString(R.string.follow_system_language)
        // All clickable nodes in tree order. The swatch index below is counted within this list,
        // so other clickables ahead of the grid only move the base index found next.
        val swatches = compose.onAllNodes(hasClickAction())
        val first = swatches.fetchSemanticsNodes().indexOfFirst { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == follow }
        } // the grid shows the themes in their order, "follow system" first
        // The offset from the follow-system swatch is the enum ordinal. With follow system at
        // position first, the theme of ordinal n sits at first + n.
        swatches[first + AGTheme.SKY_BLUE_THEME.ordinal].performSemanticsAction(SemanticsActions.OnClick)
        // The default of -1 makes a missing key fail the check instead of matching an ordinal.
        assertEquals(AGTheme.SKY_BLUE_THEME.ordinal, MMKV.defaultMMKV().decodeInt(CHANGE_THEME_ORDINAL, -1))
        assertEquals(AGTheme.SKY_BLUE_THEME, themeTypeState.value)
        // Tapping follow-system afterwards checks that both the store and the state are
        // overwritten by a later choice, not only set once.
        compose.onNodeWithText(follow)
            .performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(AGTheme.FIT_SYSTEM.ordinal, MMKV.defaultMMKV().decodeInt(CHANGE_THEME_ORDINAL, -1))
        assertEquals(AGTheme.FIT_SYSTEM, themeTypeState.value)
    }
}
