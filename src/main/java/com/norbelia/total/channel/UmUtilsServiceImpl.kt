/*
 * Sends analytics event calls on to AppTracker. The pre-init, pause and resume hooks do nothing,
 * and no method here uses the Context it receives.
 */
package com.norbelia.total.channel

import android.content.Context

import com.norbelia.total.tracker.AppTracker

object UmUtilsServiceImpl {

    fun preInit(context: Context) {
    }

    fun onPause(context: Context) {
    }

    fun onResume(context: Context) {
    }



    fun onEvent(context: Context, eventName: String, event: String) {
        // A single string is wrapped as a one-entry map under the key "param", e.g. onEvent(ctx,
        // "share", "wx") tracks "share" with {param=wx}.
        com.norbelia.total.tracker.AppTracker.trackEvent(eventName, mapOf("param" to event))
    }

    fun onEventObject(context: Context, eventName: String, event: HashMap<String, Any>) {
        com.norbelia.total.tracker.AppTracker.trackEvent(eventName, event)
    }

    fun onEvent(context: Context, eventName: String) {
        com.norbelia.total.tracker.AppTracker.trackEvent(eventName)
    }

}
