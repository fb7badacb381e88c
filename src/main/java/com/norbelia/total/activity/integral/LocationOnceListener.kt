/*
 * Listens for a single location fix: on the first update it unregisters itself, then passes
 * latitude and longitude to the callback.
 */
package com.norbelia.total.activity.integral

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager

class LocationOnceListener(
    private val locationManager: LocationManager,
    private val callback: (Double, Double) -> Unit
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        // Because it unregisters first, later updates are dropped even if the callback throws.
        locationManager.removeUpdates(this)
        callback(location.latitude, location.longitude)
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }
}
