/*
 * Opens the weather and currency screens with explicit intents. No FLAG_ACTIVITY_NEW_TASK is
 * added, so callers pass an Activity context.
 */
package com.norbelia.total.utils

import android.content.Context
import android.content.Intent
import com.norbelia.total.activity.AGCurrencyActivity
import com.norbelia.total.activity.AGWeatherComposeActivity

/**
 * The tools listed on the More functions page.
 */
object MoreFunctionPageUtils {
    fun openWeather(context: Context) {
        context.startActivity(Intent(context, AGWeatherComposeActivity::class.java))
    }

    fun openCurrency(context: Context) {
        context.startActivity(Intent(context, AGCurrencyActivity::class.java))
    }
}
