/*
 * Checks the about page. The version row must show the app's own version. The privacy and
 * agreement rows must open WebViewFullActivity with the expected URLs. A newer version published
 * through StandIn.adminParams must be offered in a DialogX MessageDialog. Before each test a
 * version 9.9.9 with code 99999 is published and the MMKV key "ag_net_params" is removed.
 * Afterwards a zero version is published so later tests see no update.
 */
package com.norbelia.total.activity

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.closeAll
import com.norbelia.total.host
import com.norbelia.total.open
import com.norbelia.total.waitFor
import com.tencent.mmkv.MMKV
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

@RunWith(RobolectricTestRunner::class)
class AGAboutActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    /** The operator publishes a version (no app screen for it); the app's cached params are dropped. */
    private fun publish(json: String) {
        StandIn.adminParams(json)
        // Dropping the cached params makes the app read them again, so the values just published
        // are the ones it sees.
        MMKV.defaultMMKV().removeValueForKey("ag_net_params")
    }

    @Before
    fun setUp() {
        StandIn.connect()
        // The download URL is built from StandIn.url, and code 99999 is above the installed
        // versionCode of 1, so the page treats it as newer.
        publish(
            """{"version_code": 99999, "version_name": "9.9.9", "down_app_url": "${StandIn.url}/app.apk", """ +
                """"apk_file_size": 2048}"""
        )
    }

    @After
    fun tearDown() {
        closeAll()
        // Zero values undo the published update, so a later test in this JVM sees no pending
        // version.
        publish("""{"version_code": 0, "version_name": "", "down_app_url": "", "apk_file_size": 0}""")
    }

    /**
     * With substring = true, a node whose text holds more than the searched words, such as a
     * prefix, still counts.
     */
    private fun shown(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun versionPrivacyAgreementAndUpdateRows() {
        val from = host()
        val page = open(AGAboutActivity::class.java, Intent(from, AGAboutActivity::class.java))
        // The agreement row is the sign that the page has composed; waitUntil polls for up to 10
        // s.
        compose.waitUntil(10_000) { shown(app.getString(R.string.user_agreement)) }
        assertTrue(shown("Version 1.0.0 (1)")) // the manifest's versionName and versionCode

        compose.onNodeWithText(app.getString(R.string.privacy_policy)).performClick()
        val privacy = shadowOf(page).nextStartedActivity
        assertEquals(WebViewFullActivity::class.java.name, privacy.component?.className)
        // The privacy URL must end with the package name, so the check holds whatever host the
        // page puts in front.
        assertTrue(privacy.getStringExtra("url")!!.endsWith("/docs/app-privacy/${app.packageName}"))
        compose.onNodeWithText(app.getString(R.string.user_agreement)).performClick()
        assertTrue(shadowOf(page).nextStartedActivity.getStringExtra("url")!!.endsWith("/user_agreement"))

        // The update row can lie below the visible area, so the scrollable container is scrolled
        // until a node with that version text exists.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("v9.9.9", substring = true))
        compose.onNodeWithText("${app.getString(R.string.new_version)} v9.9.9", substring = true).performClick()
        // The dialog appears only after the tap's work runs, so the main looper is idled until a
        // MessageDialog is in DialogX's running list.
        waitFor { BaseDialog.getRunningDialogList().any { it is MessageDialog } }
        // last picks the newest MessageDialog if older ones are still listed.
        val offer = BaseDialog.getRunningDialogList().last { it is MessageDialog } as MessageDialog
        // The offer must show name and code together as 9.9.9(99999).
        assertTrue(offer.message.toString().contains("9.9.9(99999)"))
        // Dismissing takes this dialog out of the running list that later lookups with last()
        // read.
        offer.dismiss()
    }
}
