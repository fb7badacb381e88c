package com.norbelia.total.tracker

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.AGWeatherComposeActivity
import com.norbelia.total.activity.PolicyAgreementActivity
import com.norbelia.total.activity.SplashWeatherActivity
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Analytics. The tracker is a process-wide singleton that hooks the first Application it
 * sees, so this class gets its own sandbox (a fresh "process"): its one test is the app's first start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.norbelia.total.tracker"])
class AppTrackerTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun http(method: String, path: String, body: String? = null): JSONObject {
        val c = URL(StandIn.url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Package-Name", app.packageName)
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** The admin console's switch on the stand-in server. */
    private fun trackSwitch(on: Int) = http("POST", "/api/v2/admin/params", """{"track_switch": $on}""")

    private fun records() = http("GET", "/api/v1/stat/records").getJSONObject("data")
    private fun eventsSent() = records().getJSONObject("event").getJSONArray("last").toString()

    private fun waitFor(what: String, test: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!test()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Before
    fun setUp() {
        StandIn.connect()
        trackSwitch(1)
    }

    @After
    fun tearDown() {
        trackSwitch(0)
    }

    @Test
    fun launchHeartbeatAndStayTimeOfTheFirstSessionComeOnlyAfterConsentAndWithTheSwitchOn() {
        val splashPage = Robolectric.buildActivity(SplashWeatherActivity::class.java).setup()
        val consent = shadowOf(splashPage.get()).nextStartedActivity
        val policyPage = Robolectric.buildActivity(PolicyAgreementActivity::class.java, consent).setup()
        val policy = policyPage.get()
        splashPage.pause().stop().destroy()  // the finished splash stops once the consent page shows
        AppTracker.trackEvent("custom", "t1_before_consent", immediate = true)
        AppTracker.reportLaunch()
        compose.onNodeWithText(app.getString(R.string.policy_agree)).performClick()
        assertEquals(
            AGWeatherComposeActivity::class.java.name,
            shadowOf(policy).nextStartedActivity.component?.className
        )
        val mainPage = Robolectric.buildActivity(AGWeatherComposeActivity::class.java).setup()
        policyPage.pause().stop().destroy()  // the main screen stays in front: the first session runs

        waitFor("the launch report") { records().getJSONObject("launch").getInt("count") == 1 }
        val launch = records().getJSONObject("launch").getJSONArray("last").getJSONObject(0)
        assertEquals(app.packageName, launch.getString("app_name"))
        AppTracker.trackEvent("custom", "t1_after_consent")  // queued: the 30 s heartbeat sends it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        waitFor("the event batch") { eventsSent().contains("t1_after_consent") }

        assertFalse(eventsSent().contains("t1_before_consent"))
        assertEquals(1, records().getJSONObject("launch").getInt("count"))
        mainPage.pause().stop()  // to the background: the first session's stay time is kept for the next start
        assertTrue(MMKV.defaultMMKV().decodeLong("ag_tracker_pending_duration", 0L) >= 31)

        // Back within 30 s (the same session): the resume flush reports that stay, and the next
        // stay counts only the time in front since the return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        mainPage.restart()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        mainPage.stop()
        assertEquals(5L, MMKV.defaultMMKV().decodeLong("ag_tracker_pending_duration", 0L))
    }
}
