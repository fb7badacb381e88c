package com.norbelia.total.activity

import androidx.compose.ui.semantics.SemanticsActions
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
        val swatches = compose.onAllNodes(hasClickAction())
        swatches[2].performSemanticsAction(SemanticsActions.OnClick) // a coloured swatch after "follow system"
        val chosen = MMKV.defaultMMKV().decodeInt(CHANGE_THEME_ORDINAL, -1)
        assertEquals(true, chosen > AGTheme.FIT_SYSTEM.ordinal)
        assertEquals(chosen, themeTypeState.value.ordinal)
        compose.onNodeWithText(RuntimeEnvironment.getApplication().getString(R.string.follow_system_language))
            .performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(AGTheme.FIT_SYSTEM.ordinal, MMKV.defaultMMKV().decodeInt(CHANGE_THEME_ORDINAL, -1))
        assertEquals(AGTheme.FIT_SYSTEM, themeTypeState.value)
    }
}
