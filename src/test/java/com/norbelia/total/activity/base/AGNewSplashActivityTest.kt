/*
 * Checks where AGNewSplashActivity routes after its animation. The route depends on consent stored
 * in MMKV under agree_privacy and on the main_activity_name extra. Each splash() call builds a
 * fresh activity, advances the main looper by 1000 ms, tears the activity down and returns the
 * next intent it started. The four cases therefore run in sequence against the same store, and
 * their order matters once consent is written.
 */
package com.norbelia.total.activity.base

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.norbelia.total.StandIn
import com.norbelia.total.activity.AGWeatherComposeActivity
import com.norbelia.total.activity.PolicyAgreementActivity
import com.norbelia.total.activity.SplashWeatherActivity
import com.norbelia.total.utils.AppUtils
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// own sandbox: the start's singletons are set up once per process
@Config(instrumentedPackages = ["com.norbelia.total.activity.base"])
class AGNewSplashActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    /** The splash as a host opens it; returns what it started once its 1 s animation has played. */
    private fun splash(main: String?): Intent? {
        val intent = Intent(app, AGNewSplashActivity::class.java).apply {
            // When main is null, no extra is put. That is the no-target case checked last.
            main?.let { putExtra("main_activity_name", it) }
        }
        val controller = Robolectric.buildActivity(AGNewSplashActivity::class.java, intent).setup()
        val splash = controller.get()
        compose.onNodeWithText(AppUtils.getAppName(app)).assertExists()
        assertFalse(splash.isFinishing)
        // Advancing the main looper's clock by 1000 ms plays the animation out. isFinishing turns
        // from false to true across this step, showing the routing waits for the timer rather than
        // happening at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(splash.isFinishing)
        // Pausing, stopping and destroying this splash before the next splash() call keeps only
        // one splash alive at a time.
        controller.pause().stop().destroy()
        // Null when the splash finished without starting anything.
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun splashShowsTheAppNameThenRoutesToConsentOrTheMainScreen() {
        val main = AGWeatherComposeActivity::class.java.name
        // Before consent is given, the splash routes to PolicyAgreementActivity and forwards the
        // requested main activity in the same extra.
        val policy = splash(main)!!
        assertEquals(PolicyAgreementActivity::class.java.name, policy.component?.className)
        assertEquals(main, policy.getStringExtra("main_activity_name"))

        // Once agree_privacy is true, the same call goes straight to the named activity.
        MMKV.defaultMMKV().encode("agree_privacy", true)
        assertEquals(main, splash(main)?.component?.className)
        // No target named: the package's launcher activity.
        assertEquals(SplashWeatherActivity::class.java.name, splash(null)?.component?.className)
        // A target that doesn't exist: the splash closes without routing.
        assertEquals(null, splash("com.norbelia.total.NoSuchActivity"))
    }
}
