package com.norbelia.total.view.round

import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Draws a round-cornered solid background for its view; the corner radius defaults to half the
 * view's height (a pill) until set.
 */
class RoundViewDelegate(private val view: View) {
    val drawable = GradientDrawable()
    var cornerRadius: Float = -1f
        set(value) {
            field = value
            apply()
        }

    fun setBackgroundColor(color: Int) {
        drawable.setColor(color)
        apply()
    }

    fun setStroke(width: Int, color: Int) {
        drawable.setStroke(width, color)
        apply()
    }

    fun apply() {
        drawable.cornerRadius = if (cornerRadius >= 0) cornerRadius else view.height / 2f
        view.background = drawable
    }
}
