// Stand-in for Android Upload Service 4.x (net.gotev.uploadservice, only 3.x is served): only the
// members this code calls.
package net.gotev.uploadservice

import android.app.Application

object UploadServiceConfig {
    lateinit var context: Application
        private set
    /** Channel the real service posts its progress notifications to; this stand-in posts none. */
    lateinit var defaultNotificationChannel: String
        private set
    var isDebug = false
        private set

    @JvmStatic
    fun initialize(context: Application, defaultNotificationChannel: String, debug: Boolean) {
        this.context = context
        this.defaultNotificationChannel = defaultNotificationChannel
        this.isDebug = debug
    }
}
