/*
 * Walks YouthModActivity's PIN flow. Turning the switch on asks for a new PIN and its
 * confirmation, and turning it off asks for that PIN. State lives in the default MMKV store under
 * youth_mode and youth_mode_pin. Both keys are reset first, and results are read through
 * YouthModActivity.isYouthMode() and the stored PIN.
 */
package com.norbelia.total.activity

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YouthModActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Finds a node by the text of a string resource, so lookups follow the app's own strings
     * rather than hard-coded text.
     */
    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))

    /** The first switch creates the PIN (a mismatch refused); turning off needs that PIN (a wrong one refused). */
    @Test
    fun youthModeIsGuardedByItsPin() {
        // Clearing the PIN and turning the flag off make the first toggle take the create-PIN
        // path, even if an earlier run left youth mode on.
        MMKV.defaultMMKV().removeValueForKey("youth_mode_pin")
        MMKV.defaultMMKV().encode("youth_mode", false)
        Robolectric.buildActivity(YouthModActivity::class.java).setup()
        compose.onNode(isToggleable()).performClick()
        text(R.string.youth_mode_pin_hint).performTextInput("1234")
        text(R.string.youth_mode_pin_confirm_hint).performTextInput("1243")
        text(R.string.confirm).performClick()
        // 1234 against 1243 must be refused with the mismatch message. The first field keeps its
        // input, so only the confirmation is replaced next.
        text(R.string.youth_mode_pin_mismatch).assertExists()
        text(R.string.youth_mode_pin_confirm_hint).performTextReplacement("1234")
        text(R.string.confirm).performClick()
        assertTrue(YouthModActivity.isYouthMode())
        assertEquals("1234", MMKV.defaultMMKV().decodeString("youth_mode_pin", ""))

        // Turning off asks only for the existing PIN. The confirmation field is not filled on this
        // path.
        compose.onNode(isToggleable()).performClick()
        text(R.string.youth_mode_pin_hint).performTextInput("0000")
        text(R.string.confirm).performClick()
        text(R.string.youth_mode_pin_error).assertExists()
        // A wrong PIN leaves youth mode on and keeps the dialog open for another try.
        assertTrue(YouthModActivity.isYouthMode())
        text(R.string.youth_mode_pin_hint).performTextReplacement("1234")
        text(R.string.confirm).performClick()
        assertFalse(YouthModActivity.isYouthMode())
    }
}
