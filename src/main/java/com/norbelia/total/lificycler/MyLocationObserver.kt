/*
 * Lifecycle observer that starts GPS location updates to a supplied listener when its owner is
 * created and stops them when the owner is destroyed.
 */
package com.norbelia.total.lificycler

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class MyLocationObserver(val context: Context, val listener: LocationListener) : LifecycleObserver {
    /**
     * Assigned only in the ON_CREATE handler and read by the ON_DESTROY handler.
     */
    lateinit var locationManager: LocationManager

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun startGetLocation() {

        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Only request updates when at least one location permission is granted
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {

            // Asks for fixes no more often than every 1000 ms and only after moving 100 metres;
            // with neither permission granted nothing is registered.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                1000,
                100f,
                listener
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun stopGetLocation() {
        // Skips removal if the destroy event arrives before the create handler assigned the
        // manager, since reading it then would throw.
        if (::locationManager.isInitialized) {
            locationManager.removeUpdates(listener)
        }
    }
}
