/*
 * Robolectric test of the update flow. A release is published to the StandIn server over HTTP and
 * the main screen is started; the test waits for the update prompt, accepts it and expects an
 * install intent for the downloaded APK. setUp connects the server and goes through first-start
 * consent with agreeAtFirstStart. The class runs in its own Robolectric sandbox, as its Config
 * annotation arranges, so the start's one-time setup happens within this test. Waiting uses a
 * local poll that drives the main looper between checks.
 */
package com.norbelia.total.channel

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.agreeAtFirstStart
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.norbelia.total.activity.AGWeatherComposeActivity
import com.norbelia.total.utils.PackageMappingUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Update check and APK download against the stand-in server's published release. */
@RunWith(RobolectricTestRunner::class)
// own sandbox: the start's singletons are set up once per process
@Config(instrumentedPackages = ["com.norbelia.total.channel"])
class XUpdateServiceImplTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Polls test every 50 ms and idles the main looper each time so posted work and dialogs can
     * run; it fails with the given description once ten seconds have passed.
     */
    private fun waitFor(what: String, test: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!test()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** The admin console posting a release; returns the server's record of it. */
    private fun publish(code: Int, name: String): JSONObject {
        val c = URL(StandIn.url + "/api/v2/admin/update/publish").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        // The request names this app's package in a header and its app key in the body.
        c.setRequestProperty("Package-Name", app.packageName)
        val body = JSONObject(
            mapOf(
                "version_code" to code,
                "version_name" to name,
                "content" to "修复问题",
                "app_key" to PackageMappingUtils.getAppKey()
            )
        )
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        // Parses the reply and returns its data object; an error status makes inputStream throw,
        // which fails the test.
        return JSONObject(c.inputStream.bufferedReader().readText()).getJSONObject("data")
    }

    @Before
    fun setUp() {
        StandIn.connect()
        agreeAtFirstStart(compose)
    }

    /**
     * An install intent is a VIEW with the APK MIME type.
     */
    private fun assertInstallOf(intent: Intent) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
    }

    @Test
    fun aPublishedReleaseIsOfferedAtStartAndDownloadedForInstall() {
        // Publishes version code 2; the prompt below shows that the app treats it as newer.
        publish(2, "9.9.9")
        // Clears the dialogs from the consent step, so the latest alert can only be the update
        // prompt.
        ShadowDialog.reset()
        val main = Robolectric.buildActivity(AGWeatherComposeActivity::class.java).setup().get()
        waitFor("the update prompt") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The prompt's title is the version name, and its message is the release content.
        assertEquals("9.9.9", prompt.title)
        assertEquals("修复问题", prompt.message)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var install: Intent? = null // the main screen's permission request comes first
        // Takes started intents one at a time and skips any that are not VIEW, such as the
        // permission request, until the installer appears; that intent is kept for the check
        // below.
        waitFor("the installer") {
            shadowOf(main).nextStartedActivity
                ?.takeIf { it.action == Intent.ACTION_VIEW }
                ?.also { install = it } != null
        }
        assertInstallOf(install!!)

    }
}
