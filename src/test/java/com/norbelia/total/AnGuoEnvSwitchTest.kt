/*
 * Drives the server switch from the My account page to its confirm dialog. It checks that
 * confirming writes the new base URL both to the ServerUrlConfig override and to MMKV under the
 * same key StandIn.connect writes.
 */
package com.norbelia.total

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.norbelia.total.activity.AGAboutComposeActivity
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import com.norbelia.total.utils.AGSettingPageUtils
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The debug build's server switch in My account (AnGuo.showEnvSwitchDialog). */
@RunWith(RobolectricTestRunner::class)
class AnGuoEnvSwitchTest {
    /**
     * An empty rule launches no activity itself; it finds Compose nodes in the activities the test
     * opens.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The dialog's first line is expected to name the test environment, which depends on this
        // local server being the current setting.
        StandIn.connect()
    }

    @After
    fun tearDown() {
        // Points the app back at the local server, replacing the setting the switch stored.
        StandIn.connect()
        closeAll()
    }

    @Test
    fun switchingFromALocalServerStoresTheProductionSetting() {
        val from = host()
        AGSettingPageUtils.openAbout(from)
        open(AGAboutComposeActivity::class.java, shadowOf(from).nextStartedActivity)
        val label = app.getString(R.string.switch_server_env)
        // The row may lie below the visible part of the scrolling list, so the list is scrolled to
        // it before the click.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label))
        compose.onNodeWithText(label).performClick()

        // The dialog appears only after the click is processed. The last running MessageDialog is
        // then taken as the one it opened.
        waitFor { BaseDialog.getRunningDialogList().any { it is MessageDialog } }
        val dialog = BaseDialog.getRunningDialogList().last { it is MessageDialog } as MessageDialog
        // Builds the expected text from the same format string, with the test environment's name,
        // and compares only its first line.
        val current = app.getString(R.string.switch_server_env_desc, app.getString(R.string.env_test), "", "")
            .lines().first()
        // a local server counts as the test environment
        assertEquals(current, dialog.message.toString().lines().first())
        // OK runs the switch at once; the test's server setting is put back (tearDown) before any request can go out.
        dialog.dialogImpl.btnSelectPositive.performClick()
        assertEquals("https://go.service.example", ServerUrlConfig.getOverrideGoBaseUrl())
        assertEquals("https://go.service.example", MMKV.defaultMMKV().decodeString("ag_custom_base_url"))
    }
}
