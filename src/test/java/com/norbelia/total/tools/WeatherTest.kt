/*
 * Tests the weather screen with device location. A Robolectric shadow answers Geocoder's listener
 * lookup with 上海市, or with an error when one is set. A shared helper gives privacy consent, grants
 * location permissions and sets a last-known GPS fix. WeatherTest covers location weather, then
 * adding custom cities, which the server validates, up to a free limit of two, and deleting one,
 * which is persisted in MMKV. GeocodeFailureTest checks that weather still loads without a city.
 */
package com.norbelia.total.tools

import com.norbelia.total.closeAll
import com.norbelia.total.open
import com.norbelia.total.waitFor
import com.norbelia.total.waitForToast
import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.lifecycle.ViewModelProvider
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.AGWeatherComposeActivity
import com.norbelia.total.viewmodel.AGWeatherViewModel
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The device's geocoder: names the city at the fix the location shadow gives (Robolectric's own answers nothing). */
@Implements(Geocoder::class)
class CityGeocoder {
    /**
     * Replaces only the listener overload of getFromLocation. The result goes to the listener
     * rather than being returned.
     */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int, listener: Geocoder.GeocodeListener) {
        // Records which coordinates were looked up, so a test can check the fix that was geocoded.
        asked = lat to lng
        // With a failure set, the listener gets onError with that message. Otherwise it gets a
        // single address whose locality is 上海市.
        failure?.let { listener.onError(it) } ?: listener.onGeocode(listOf(Address(Locale.CHINA).apply { locality = "上海市" }))
    }

    companion object {
        /**
         * Kept in the companion so tests can read and set it without reaching the shadow instance.
         */
        var asked: Pair<Double, Double>? = null
        var failure: String? = null  // the service's error, e.g. with no network
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CityGeocoder::class])
class WeatherTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test in this class starts with the same consent, permissions and fix.
        startWithAFixInShanghai()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @After
    fun tearDown() = closeAll()

    @Test
    fun locationWeatherThenCitiesAddedUpToTheFreeLimitAndDeleted() {
        val main = open(AGWeatherComposeActivity::class.java)
        // A ViewModelProvider for the same activity and class returns the instance the activity
        // already holds.
        val vm = ViewModelProvider(main)[AGWeatherViewModel::class.java]
        // The fix is geocoded to its city, whose weather comes from the server.
        waitFor { shown(app.getString(R.string.weather_location_city_format, "上海")) && shown("18℃") }
        // Exact pair equality works because these are the very doubles the helper set.
        assertEquals(31.23 to 121.47, CityGeocoder.asked)

        // Types into the single text field and taps add. The field is cleared separately where the
        // earlier text would remain.
        fun add(city: String) {
            compose.onNode(hasSetTextAction()).performTextInput(city)
            compose.onNodeWithText(app.getString(R.string.weather_add_city)).performClick()
        }
        add("广州市")
        waitForToast(app.getString(R.string.weather_city_add_success))
        // 24℃ is the server's weather for 广州.
        waitFor { shown("24℃") }
        assertEquals(listOf("广州"), vm.customCities.value)
        add("火星")  // a city the server doesn't know is not kept
        // Waits until validation of the unknown city has finished, so the unchanged list is a
        // result, not a race.
        waitFor { !vm.isValidatingCity.value }
        assertEquals(listOf("广州"), vm.customCities.value)
        compose.onNode(hasSetTextAction()).performTextClearance()
        add("杭州")
        waitFor { vm.customCities.value.size == 2 }
        // The third custom city is refused a free user: the paywall opens instead.
        compose.onNode(hasSetTextAction()).performTextClearance()
        // The third custom city for a free user.
        add("成都")
        waitFor { BaseDialog.getRunningDialogList().any { it is CustomDialog } }
        // The refused city is not added while the paywall shows.
        assertEquals(listOf("广州", "杭州"), vm.customCities.value)

        // The first ✕ belongs to the first custom city, 广州.
        compose.onAllNodesWithText("\u2715")[0].performClick()
        waitForToast(app.getString(R.string.weather_city_delete_success))
        assertEquals(listOf("杭州"), vm.customCities.value)
        // The remaining list is written to MMKV under WEATHER_SAVED_CITIES.
        assertTrue(MMKV.defaultMMKV().decodeString("WEATHER_SAVED_CITIES", "")!!.contains("杭州"))
    }
}

/** The device as the weather tests start it: consent given, location allowed, a fix in Shanghai. */
private fun startWithAFixInShanghai() {
    val app = RuntimeEnvironment.getApplication()
    StandIn.connect()
    // Privacy consent is stored before the screen opens.
    MMKV.defaultMMKV().encode("agree_privacy", true)
    // Both location permissions are granted up front.
    shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // The last-known GPS fix, which the screen reads and geocodes: 31.23, 121.47.
    shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER,
        Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.23
            longitude = 121.47
        })
}

/** Its own class, so its own JVM: the first class's last page leaves dialogs that keep compose busy. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CityGeocoder::class])
class GeocodeFailureTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = closeAll()

    @Test
    fun aFailedGeocodeStillFetchesWeatherWithoutACity() {
        // This class has no @Before, so the device state is set inside the test.
        startWithAFixInShanghai()
        // Set before the screen opens, so the first geocode already fails.
        CityGeocoder.failure = "network unavailable"
        open(AGWeatherComposeActivity::class.java)
        // No city name: the server answers for its default city (北京, 12℃).
        waitFor { compose.onAllNodesWithText("12℃").fetchSemanticsNodes().isNotEmpty() }
    }
}
