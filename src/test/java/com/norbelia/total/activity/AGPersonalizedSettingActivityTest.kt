/*
 * Drives the personalized-ads switch on the personalized settings page through Compose and
 * DialogX. openPage starts the page from a host activity in the way AGSettingPageUtils does,
 * adsSwitch takes the last toggleable node, and answer presses a button on the MessageDialog that
 * the switch-off raises. The stored flag in AGPersonalizedUtils is state that all tests share, so
 * the test sets it to true first and tearDown sets it back to true.
 */
package com.norbelia.total.activity

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.norbelia.total.closeAll
import com.norbelia.total.host
import com.norbelia.total.open
import com.norbelia.total.utils.AGPersonalizedUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.waitFor
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AGPersonalizedSettingActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun openPage() {
        val from = host()
        AGSettingPageUtils.openPersonalizedSetting(from)
        open(AGPersonalizedSettingActivity::class.java, shadowOf(from).nextStartedActivity)
    }

    /**
     * onLast picks the final toggleable node on screen, so this depends on the ads switch being
     * the last toggle the page lays out.
     */
    private fun adsSwitch() = compose.onAllNodes(isToggleable()).onLast()

    /** The confirm dialog the switch-off asks through; presses its OK or cancel button. */
    private fun answer(ok: Boolean) {
        // The dialog appears after the click returns, so the test polls for it first. last picks
        // the newest MessageDialog if several are open. The closing wait makes sure the dialog is
        // gone before the switch is asserted.
        waitFor { BaseDialog.getRunningDialogList().any { it is MessageDialog } }
        val dialog = BaseDialog.getRunningDialogList().last { it is MessageDialog } as MessageDialog
        (if (ok) dialog.dialogImpl.btnSelectPositive else dialog.dialogImpl.btnSelectNegative).performClick()
        waitFor { BaseDialog.getRunningDialogList().none { it is MessageDialog } }
    }

    @After
    fun tearDown() {
        AGPersonalizedUtils.setPersonalizedAdsEnabled(true)
        closeAll()
    }

    @Test
    fun adRecommendationsOffAfterConfirmingIsKept() {
        AGPersonalizedUtils.setPersonalizedAdsEnabled(true)
        openPage()
        adsSwitch().assertIsOn().performClick()
        answer(ok = false)
        adsSwitch().assertIsOn()
        assertTrue(AGPersonalizedUtils.isPersonalizedAdsEnabled())

        adsSwitch().performClick()
        answer(ok = true)
        adsSwitch().assertIsOff()
        assertFalse(AGPersonalizedUtils.isPersonalizedAdsEnabled())

        // Reopening after closeAll shows that the off state was stored and not only held by the
        // page. Switching back on raises no confirm, so no answer call follows.
        closeAll()
        openPage()
        adsSwitch().assertIsOff().performClick()
        adsSwitch().assertIsOn()
        assertTrue(AGPersonalizedUtils.isPersonalizedAdsEnabled())
    }
}
