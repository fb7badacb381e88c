/*
 * Loads the integral screen's data into Compose state. It fetches Jutuike entries on the IO
 * dispatcher unless youth mode or restriction applies. If location permission is held, it then
 * asks for one location fix, and that fix starts a weather request. Failed requests leave the
 * existing state unchanged.
 */
package com.norbelia.total.activity.integral

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope

import com.norbelia.total.bean.FreeWeather
import com.norbelia.total.bean.JutuikeEntry
import com.norbelia.total.net.api.BaseApi

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun loadIntegralData(
    activity: IntegralSystemActivity,
    isYouthMode: Boolean,
    isRestricted: Boolean,
    jutuikeMemberEntry: MutableState<JutuikeEntry?>,
    jutuikeVipCardEntry: MutableState<JutuikeEntry?>,
    weatherInfo: MutableState<FreeWeather?>
) {
    // Both flags must be false before entries are requested; otherwise both entry states keep
    // their earlier values.
    if (!isYouthMode && !isRestricted) {
        try {
            val entriesResponse = withContext(Dispatchers.IO) {
                BaseApi.getJutuikeApi().getEntries()
            }
            // A null data list becomes empty. For example, codes [vip_card, x] give member x and
            // VIP card vip_card, while an empty list sets both to null.
            val entries = entriesResponse.data ?: emptyList()
            // Prefer the "all" entry, otherwise the first entry that is not the VIP card
            jutuikeMemberEntry.value = entries.find { it.code == "all" } ?: entries.firstOrNull { it.code != "vip_card" }
            jutuikeVipCardEntry.value = entries.find { it.code == "vip_card" }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
    }
    if (activity.hasLocationPermission()) {
        activity.requestLocationOnce { lat, lng ->
            loadWeatherAt(activity, weatherInfo, lat, lng)
        }
    }
}

/**
 * Launched in lifecycleScope, so the request is cancelled along with the activity's lifecycle.
 */
private fun loadWeatherAt(
    activity: IntegralSystemActivity,
    weatherInfo: MutableState<FreeWeather?>,
    lat: Double,
    lng: Double
) {
    activity.lifecycleScope.launch {
        try {
            val resp = withContext(Dispatchers.IO) {
                BaseApi.getWeather().getDailyWeatherByPosition(lat.toString(), lng.toString())
            }
            // Only code 20000 updates weatherInfo; any other code keeps the previous weather.
            if (resp.code == 20000) {
                weatherInfo.value = resp.data
            }
        } catch (_: Exception) {
        }
    }
}
