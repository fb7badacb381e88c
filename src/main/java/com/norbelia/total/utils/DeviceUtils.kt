/*
 * Gives device identifiers. A persistent app-scoped id is built once, then cached in memory and in
 * preferences. The raw ANDROID_ID, the OAID (looked up by reflection) and the MediaDrm device id
 * each return "" on failure. The app name and version getters forward to AppUtils.
 */
package com.norbelia.total.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaDrm
import android.provider.Settings
import java.util.UUID

/**
 * Device identifiers. The unique id is made once (from ANDROID_ID when there is one, else a random
 * UUID) and kept in the app's preferences, so it stays the same across launches.
 */
object DeviceUtils {
    private const val PREFS = "ag_device"
    private const val KEY_ID = "unique_device_id"
    private val WIDEVINE_UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)

    /**
     * An in-memory copy of the id, so calls after the first skip the preferences read.
     */
    @Volatile
    private var cachedId: String? = null

    @Synchronized
    fun getUniqueDeviceId(context: Context): String {
        cachedId?.let { return it }
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // An id is only made when none is stored. Once written, the same value is returned on
        // later launches even if ANDROID_ID changes.
        val id = prefs.getString(KEY_ID, null) ?: run {
            val androidId = getRawAndroidId(context)
            val made = if (androidId.isNotBlank() && androidId != "9774d56d682e549c") {
                // The name-based UUID mixes in the package name, so it differs per package. A
                // reinstall with an unchanged ANDROID_ID rebuilds the same id.
                UUID.nameUUIDFromBytes((androidId + context.packageName).toByteArray()).toString()
            } else {
                UUID.randomUUID().toString()
            }
            // apply() writes in the background. cachedId already holds the value, so this process
            // does not wait on the write.
            prefs.edit().putString(KEY_ID, made).apply()
            made
        }
        cachedId = id
        return id
    }

    @SuppressLint("HardwareIds")
    fun getRawAndroidId(context: Context): String = try {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    } catch (e: Exception) {
        ""
    }

    /** The OAID from the OAID library when it is on the class path; "" otherwise. */
    fun getRawOAID(context: Context): String = try {
        Class.forName("com.github.gzuliyujiang.oaid.DeviceIdentifier")
            .getMethod("getOAID", Context::class.java)
            .invoke(null, context) as? String ?: ""
    } catch (e: Throwable) {
        ""
    }

    fun getRawWidevineId(): String {
        var drm: MediaDrm? = null
        return try {
            drm = MediaDrm(WIDEVINE_UUID)
            // Each byte becomes two lowercase hex digits; for example, bytes 0x0A and 0xFF give
            // "0aff".
            drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
                .joinToString("") { String.format("%02x", it) }
        } catch (e: Throwable) {
            ""
        } finally {
            // Closing is wrapped so that a failure while releasing the DRM object cannot replace
            // the returned id.
            try { drm?.close() } catch (_: Throwable) {}
        }
    }

    fun getAppName(context: Context): String = AppUtils.getAppName(context)

    fun getVersionName(context: Context): String = AppUtils.getVersionName(context)

    fun getVersionCode(context: Context): Int = AppUtils.getVersionCode(context)
}
