package com.norbelia.total.view.round

import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Draws a solid background with round corners for its view: half the height (a pill) for small
 * views, at most 12dp.
 */
class RoundViewDelegate(private val view: View) {
    val drawable = GradientDrawable()

    fun setBackgroundColor(color: Int) {
        drawable.setColor(color)
        apply()
    }

    fun apply() {
        drawable.cornerRadius = minOf(view.height / 2f, 12 * view.resources.displayMetrics.density)
        view.background = drawable
    }
}
