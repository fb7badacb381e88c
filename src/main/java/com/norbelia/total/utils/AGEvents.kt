/*
 * Reports analytics events by sending each call to two trackers in a fixed order: first
 * UmUtilsServiceImpl with the context held in AGBase.mContext, then AppTracker, then a debug log
 * line. trackStrMap copies its string values into a HashMap<String, Any>, so both trackers get the
 * same map type that trackMap passes.
 */
package com.norbelia.total.utils

import com.norbelia.total.AGBase
import com.norbelia.total.channel.UmUtilsServiceImpl
import com.norbelia.total.tracker.AppTracker

/**
 * 友盟事件上报
 */
object AGEvents {

    private const val TAG = "AGEvents"

    fun track(eventName: String, event: String) {
        UmUtilsServiceImpl.onEvent(
            AGBase.mContext,
            eventName,
            event
        )
        // AppTracker gets the single event string wrapped in a map under the key "event", while
        // UmUtilsServiceImpl gets it as a separate argument.
        AppTracker.trackEvent(
            eventName, mapOf("event" to event)
        )
        LL.d(TAG, "track: $eventName $event")
    }


    fun trackMap(eventName: String, event: HashMap<String, Any>) {
        UmUtilsServiceImpl.onEventObject(
            AGBase.mContext,
            eventName,
            event
        )

        AppTracker.trackEvent(
            eventName,
            event
        )

        LL.d(TAG, "track: " + eventName + " " + event)
    }


    fun trackStrMap(eventName: String, event: HashMap<String, String>) {

        val obj = HashMap<String, Any>()
        for (entry in event.entries) {
            obj[entry.key] = entry.value
        }

        UmUtilsServiceImpl.onEventObject(
            AGBase.mContext,
            eventName,
            obj
        )

        AppTracker.trackEvent(
            eventName,
            obj
        )

        LL.d(TAG, "track: " + eventName + " " + event)
    }

    fun track(eventName: String) {
        UmUtilsServiceImpl.onEvent(
            AGBase.mContext,
            eventName
        )

        AppTracker.trackEvent(
            eventName
        )

        LL.d(TAG, "track: $eventName")
    }
}
