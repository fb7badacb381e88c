/*
 * Update contract: init takes the Application, update takes an Activity, and downApp reports its
 * download to a callback typed Any?.
 */
package com.norbelia.total.interfacee

import android.app.Activity
import android.app.Application
import android.content.Context

/**
 * 更新的接口
 */
interface IUpdateService {

    fun init(context: Application)

    fun update(activity: Activity)

    fun downApp(
        activity: Context,
        downAppUrl: String,
        onDownloadCompleted: (file: Any?) -> Unit
    )


}
