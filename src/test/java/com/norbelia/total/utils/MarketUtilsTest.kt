/*
 * Exercises the market's download flow from AGMarketActivity after the first-start consent: it
 * searches for an app, taps its download button and confirms the DialogX question. It then waits
 * for the ACTION_VIEW intent that starts the installer and checks that the intent carries the APK
 * MIME type. The ProgressDialog recorded by Robolectric must be the only one shown after the
 * confirmation, must have moved past zero and must be closed by then.
 */
package com.norbelia.total.utils

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.agreeAtFirstStart
import com.norbelia.total.activity.AGMarketActivity
import com.norbelia.total.closeAll
import com.norbelia.total.open
import com.norbelia.total.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The market's download button: the APK itself is downloaded with progress, then the installer starts. */
@RunWith(RobolectricTestRunner::class)
// own sandbox: the start (XUpdate set-up) runs once per process
@Config(instrumentedPackages = ["com.norbelia.total.utils"])
class MarketUtilsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        // Passes the first-start consent through the Compose rule before any page opens.
        agreeAtFirstStart(compose)
    }

    @After
    fun tearDown() = closeAll()

    /**
     * Counts the matching nodes instead of asserting, so it gives false rather than failing while
     * the page is still loading or has changed.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun downloadButtonDownloadsTheApkWithProgressThenStartsTheInstaller() {
        val market = open(AGMarketActivity::class.java, Intent(app, AGMarketActivity::class.java))
        waitFor { shown("应用市场") }
        // onNode needs exactly one match, so the search box must be the only node that accepts
        // text.
        compose.onNode(hasSetTextAction()).performTextReplacement("扫码")
        // Both conditions are needed: the filtered list must have replaced the first content
        // before a download button is picked.
        waitFor { !shown("应用市场") && shown("扫码助手") }
        compose.onNodeWithText(app.getString(R.string.download)).performClick()
        // The tap opens the DialogX question at once; the newest running dialog is the last one in
        // the list.
        val ask = BaseDialog.getRunningDialogList().last() as MessageDialog
        assertEquals(app.getString(R.string.down_install_app), ask.title.toString())
        // Clearing the recorded dialogs here makes the single() below find only the dialogs shown
        // after the confirmation.
        ShadowDialog.reset()
        // The OK listener is called directly, with a throwaway View as the clicked view.
        ask.okButtonClickListener.onClick(ask, View(app))

        var install: Intent? = null // the market's permission request may come first
        waitFor {
            // Each call takes the next started intent, so any that are not ACTION_VIEW are dropped
            // until the installer's intent turns up.
            shadowOf(market).nextStartedActivity
                ?.takeIf { it.action == Intent.ACTION_VIEW }
                ?.also { install = it } != null
        }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // single() fails if the download showed no ProgressDialog or more than one.
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().single()
        assertEquals(app.getString(R.string.down_progress), shadowOf(progress).title)
        assertTrue(progress.progress > 0)
        // By the time the installer intent is seen, the progress dialog has already been closed.
        assertTrue(!progress.isShowing)
    }
}
