package com.norbelia.total.utils

import com.norbelia.total.tracker.AppTracker

/** Named events with their parameters, sent through the app's tracker. */
object StatisticsReporter {
    fun onEvent(eventName: String, params: Map<String, Any>? = null) {
        AppTracker.trackEvent(eventName, params)
    }
}
