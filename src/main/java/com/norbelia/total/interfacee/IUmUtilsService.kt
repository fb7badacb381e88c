/*
 * Analytics contract: preInit, init with app key and debug flag, events by name alone, with a
 * string, or with an attribute map, plus onResume and onPause hooks.
 */
package com.norbelia.total.interfacee

import android.content.Context
import java.util.HashMap

interface IUmUtilsService {

    fun init(application: Context, appKey: String, isDebug: Boolean)

    fun onEvent(context: Context, eventName: String)

    fun onEvent(context: Context, eventName: String, event: String)

    fun onEventObject(context: Context, eventName: String, event: HashMap<String, Any>)

    fun onResume(context: Context)

    fun onPause(context: Context)

    fun preInit(context: Context)

}
