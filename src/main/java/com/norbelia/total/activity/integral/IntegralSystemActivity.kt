/*
 * Builds the benefits screen: a header, a points row leading to the detail and recharge screens, a
 * text-to-speech row, the coupon entries and a weather line. On first composition it calls
 * loadIntegralData with the youth-mode flag, false and three state holders. Each section is
 * redrawn as its holder is filled, and a holder left null hides its section. hasLocationPermission
 * and requestLocationOnce are public helpers for reading the device's coarse position.
 */
package com.norbelia.total.activity.integral

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.norbelia.total.activity.YouthModActivity
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.jutuike.JutuikeActivity
import com.norbelia.total.bean.FreeWeather
import com.norbelia.total.bean.JutuikeEntry
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGTTSPointsUtils

/**
 * Benefits centre: points (details, earn), text to speech, the coupon entries and today's weather
 * where the location is allowed. Coupon entries are hidden in youth mode.
 */
class IntegralSystemActivity : AGBaseActivity() {

    fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Does no permission check itself, so the location permission must already be granted; without
     * it the LocationManager calls throw SecurityException.
     */
    @Suppress("MissingPermission")
    fun requestLocationOnce(callback: (Double, Double) -> Unit) {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Takes the network provider when it is enabled, and otherwise GPS even if GPS is off.
        val provider = LocationManager.NETWORK_PROVIDER.takeIf { lm.isProviderEnabled(it) }
            ?: LocationManager.GPS_PROVIDER
        // A cached fix is passed to callback at once, and the return skips registering for
        // updates.
        lm.getLastKnownLocation(provider)?.let { return callback(it.latitude, it.longitude) }
        // With no cached fix, LocationOnceListener is registered with no minimum time or distance.
        // It is called on the main looper.
        lm.requestLocationUpdates(provider, 0L, 0f, LocationOnceListener(lm, callback), mainLooper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AGThemeCompose { SystemScreen() } }
    }

    private fun openEntry(entry: JutuikeEntry) =
        startActivity(Intent(this, JutuikeActivity::class.java).putExtra(JutuikeActivity.EXTRA_ENTRY, entry))

    @Composable
    private fun SystemScreen() {
        val member = remember { mutableStateOf<JutuikeEntry?>(null) }
        val vipCard = remember { mutableStateOf<JutuikeEntry?>(null) }
        val weather = remember { mutableStateOf<FreeWeather?>(null) }
        // Keyed on Unit, so the load runs once when the screen is first composed. Youth mode is
        // read only at that moment.
        LaunchedEffect(Unit) {
            loadIntegralData(
                this@IntegralSystemActivity,
                YouthModActivity.isYouthMode(),
                false,
                member,
                vipCard,
                weather
            )
        }
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Row(Modifier.clickable { finish() }) { drawSystemBackIcon() }
                drawBenefitsCenterTitle()
            }
            Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                drawWalletIcon()
                Row(
                    Modifier
                        .weight(1f)
                        .clickable {
                            startActivity(Intent(this@IntegralSystemActivity, IntegralDetailActivity::class.java))
                        }
                ) { drawPointsDetailsText() }
                Row(
                    Modifier.clickable {
                        startActivity(Intent(this@IntegralSystemActivity, IntegralActivity::class.java))
                    }
                ) { drawEarnPointsText() }
            }
            Row(
                Modifier
                    .clickable { AGTTSPointsUtils.openTTSApp(this@IntegralSystemActivity) }
                    .padding(vertical = 8.dp)
            ) { drawTextToSpeechRow() }
            // The member entry comes first, then the VIP card; an entry still null is left out.
            listOfNotNull(member.value, vipCard.value).forEach { e ->
                Text(e.name, Modifier.fillMaxWidth().clickable { openEntry(e) }.padding(vertical = 12.dp))
            }
            weather.value?.let { w ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    drawSunnyIcon()
                    // City, weather, then night and day temperatures, e.g. "12~20℃".
                    Text("${w.city}  ${w.wea}  ${w.tem_night}~${w.tem_day}℃")
                }
            }
        }
    }
}
