/*
 * Acts as an uncaught-exception handler: it gathers the crash's stack trace and signature with
 * device and app details into a map, stores that map locally through JustOneNet, and then hands
 * the crash to the default handler that was in place when it was constructed.
 */
package com.norbelia.total.hander

import android.content.Context
import android.os.Build

import com.norbelia.total.AGBase
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.utils.DeviceUtils
import com.norbelia.total.utils.ExceptionUtils
import com.norbelia.total.utils.PackageMappingUtils

class CrashHandler(context: Context) : Thread.UncaughtExceptionHandler {
    private val defaultHandler: Thread.UncaughtExceptionHandler?
    private val context: Context
    private val TAG = "CrashHandler"

    /**
     * Keeps the application context when one exists, so no Activity is held, and captures the
     * handler that was the default at construction time, which is the one invoked last.
     */
    init {
        this.context = context.applicationContext ?: context
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            val stacktrace = ExceptionUtils.getStackTrace(e)
            val signature = ExceptionUtils.getErrorSignature(e)

            val params: MutableMap<String, Any> = HashMap()
            params["package_name"] = context.packageName
            params["app_key"] = PackageMappingUtils.getAppKey()
            params["platform"] = "android"
            params["device_id"] =
                DeviceUtils.getUniqueDeviceId(context)
            params["error_content"] = stacktrace
            params["error_signature"] = signature
            params["app_version"] = DeviceUtils.getVersionCode(context)
            params["manufacturer"] = Build.MANUFACTURER
            params["model"] = Build.MODEL
            params["system_version"] = Build.VERSION.RELEASE
            // Seconds since the epoch, not milliseconds.
            params["occurrence_time"] = System.currentTimeMillis() / 1000
            params["debug"] = if (AGBase.mDebug) 1 else 0

            JustOneNet.saveCrashLogLocally(context, params)

        } catch (handlerException: Throwable) {
            handlerException.printStackTrace()
        } finally {
            // Runs even when reporting throws, so the previous handler still sees the crash; if
            // there was none, handling stops here.
            defaultHandler?.uncaughtException(t, e)
        }
    }

}
