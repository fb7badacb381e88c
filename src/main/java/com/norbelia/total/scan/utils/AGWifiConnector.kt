/*
 * Joins a Wi-Fi network given its SSID, password and an encryption label, and reports the outcome
 * only through the onSuccess and onError callbacks. connectToWifi normalises the inputs and picks
 * a path by API level: from Android 10 (Q) it asks ConnectivityManager for a network matching a
 * WifiNetworkSpecifier and binds the process to the network it is given, and below that it adds
 * and enables a WifiConfiguration through WifiManager. The one piece of shared state is the
 * callback of the latest network request, which each new request replaces. Most failure paths open
 * the system Wi-Fi settings screen before calling onError, so the user can join by hand.
 */
package com.norbelia.total.scan.utils

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build

object AGWifiConnector {

    /**
     * Callback of the most recent requestNetwork call. It is unregistered before the next request
     * is made, so at most one request from this object is live at a time. It is volatile because
     * the system calls the callback on its own thread, and onUnavailable can clear this field from
     * there.
     */
    @Volatile
    private var activeCallback: ConnectivityManager.NetworkCallback? = null

    fun connectToWifi(
        context: Context,
        ssid: String,
        password: String?,
        encryption: String?,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val cleanSsid = ssid.trim()
        val cleanPass = password?.trim().orEmpty()
        // A null label is treated as WPA. Upper-casing lets labels such as "nopass" or "wep" match
        // the prefix checks in both paths.
        val enc = (encryption ?: "WPA").uppercase()

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                connectWifiApi29Plus(context, cleanSsid, cleanPass, enc, onSuccess, onError)
            } else {
                connectWifiLegacy(context, cleanSsid, cleanPass, enc, onSuccess, onError)
            }
        } catch (e: Exception) {
            // Catches anything thrown while dispatching. Each path also has its own catch that
            // reports through onError.
            onError(e.message ?: "Failed to connect Wi-Fi")
        }
    }
    @Suppress("DEPRECATION")
    private fun connectWifiApi29Plus(
        context: Context,
        ssid: String,
        password: String,
        encryption: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        try {
            val connectivityManager =
                context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (connectivityManager == null) {
                openWifiSettings(context)
                onError("ConnectivityManager is null")
                return
            }
            val specifierBuilder = WifiNetworkSpecifier.Builder().setSsid(ssid)
            // WifiNetworkSpecifier offers no WEP option, so WEP labels go to the settings screen
            // instead of making a request.
            if (encryption.startsWith("WEP")) {
                openWifiSettings(context)
                onError("WEP not supported directly")
                return
            }

            // An empty password counts as an open network even when the label says WPA, so no
            // passphrase is set.
            if (encryption.startsWith("NOPASS") || password.isEmpty()) {
                // open network - no passphrase
            } else {
                specifierBuilder.setWpa2Passphrase(password)
            }

            // Removing the INTERNET capability lets a network with no internet access, such as a
            // device hotspot, satisfy the request.
            val request: NetworkRequest = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifierBuilder.build())
                .build()

            // Drop the previous request and clear any process binding it made before asking for a
            // new network.
            activeCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
            activeCallback = null
            connectivityManager.bindProcessToNetwork(null)

            connectivityManager.requestNetwork(request, object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        // Binding sends this process's new sockets over the joined network rather
                        // than the system default, which may be a different network.
                        connectivityManager.bindProcessToNetwork(network)
                        onSuccess()
                    }

                    override fun onLost(network: Network) {
                        super.onLost(network)
                        // Unbind only if the lost network is still the bound one, so a binding
                        // made for a later request is kept.
                        if (connectivityManager.boundNetworkForProcess == network) {
                            connectivityManager.bindProcessToNetwork(null)
                        }
                    }

                    override fun onUnavailable() {
                        super.onUnavailable()
                        // The identity check stops an older callback that reports unavailable from
                        // clearing a newer request's callback.
                        if (activeCallback === this) activeCallback = null
                        onError("Wi-Fi network unavailable")
                    }
                }.also { activeCallback = it })
        } catch (e: Exception) {
            // Fallback - open Wi‑Fi settings
            openWifiSettings(context)
            onError(e.message ?: "Exception connecting Wi-Fi")
        }
    }
    @Suppress("DEPRECATION")
    private fun connectWifiLegacy(
        context: Context,
        ssid: String,
        password: String,
        encryption: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        try {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager

            // Ensure Wi-Fi enabled
            if (wifiManager?.isWifiEnabled == false) {
                wifiManager.isWifiEnabled = true
            }

            val wifiConfig = WifiConfiguration()
            // WifiConfiguration expects the SSID in double quotes, so an SSID of MyNet is stored
            // as "MyNet" with the quotes included.
            wifiConfig.SSID = "\"$ssid\""

            when {
                encryption.startsWith("WEP") -> {
                    // A quoted WEP key is read as ASCII text rather than as hex digits.
                    wifiConfig.wepKeys[0] = "\"$password\""
                    wifiConfig.wepTxKeyIndex = 0
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
                }
                encryption.startsWith("NOPASS") || password.isEmpty() -> {
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                }
                else -> {
                    wifiConfig.preSharedKey = "\"$password\""
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                }
            }

            // A missing WifiManager and a failed addNetwork both give -1.
            val netId: Int = wifiManager?.addNetwork(wifiConfig) ?: -1
            if (netId == -1) {
                // fallback to open settings
                openWifiSettings(context)
                onError("Could not add Wi-Fi configuration")
                return
            }

            // Disconnect first, then enable the new network with disableOthers set to true, then
            // reconnect so the device moves onto it.
            wifiManager?.disconnect()
            wifiManager?.enableNetwork(netId, true)
            wifiManager?.reconnect()

            // assume success after enabling
            onSuccess()
        } catch (e: Exception) {
            openWifiSettings(context)
            onError(e.message ?: "Legacy Wi-Fi error")
        }
    }

    fun openWifiSettings(context: Context) {
        try {
            val intent = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
            // NEW_TASK is needed because the context may not be an Activity. Any failure to start
            // the settings screen is swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (_: Exception) { /* ignore */ }
    }
}
