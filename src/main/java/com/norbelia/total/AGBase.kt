package com.norbelia.total

import android.app.Application
import android.content.Context

/**
 * The framework's global context and debug flag, set by AnGuo.init before anything else reads them.
 */
object AGBase {
    lateinit var mContext: Context
    var mDebug: Boolean = false

    /** Core init after privacy consent: binds the application context. */
    fun init(app: Application) {
        mContext = app.applicationContext
    }
}
