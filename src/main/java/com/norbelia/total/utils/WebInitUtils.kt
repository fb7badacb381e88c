/*
 * Gives each secondary process of the app its own WebView data directory on Android 9 and later.
 * getProcessName finds the current process by matching its pid in ActivityManager's running list,
 * and webviewSetPath uses that name as the directory suffix.
 */
package com.norbelia.total.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView

object WebInitUtils {

    private const val TAG = "WebInitUtils"

    /**
     * 获取进程号对应的进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    fun getProcessName(context: Context?): String? {
        // Null comes back for a null context, a missing service or list, no pid match, or any
        // thrown error.
        if (context == null) return null
        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return null
            val runningAppProcesses = manager.runningAppProcesses ?: return null
            for (processInfo in runningAppProcesses) {
                if (processInfo.pid == Process.myPid()) {
                    return processInfo.processName
                }
            }
        } catch (t: Throwable) {
            // 忽略异常，返回 null
        }
        return null
    }


    fun webviewSetPath(context: Context) {
        // WebView.setDataDirectorySuffix exists only from API 28, so earlier versions do nothing
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val processName = getProcessName(context)
                if (processName.isNullOrBlank()) return
                // The main process is named after the package and keeps the default directory. A
                // process named pkg:remote gets the suffix pkg:remote.
                if (context.packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            } catch (t: Throwable) {
                // The platform refuses a suffix once WebView has been used in the process; such
                // failures are logged rather than thrown.
                LL.e(TAG, "webviewSetPath failed: ${t.message}", t)
            }
        }
    }
}
