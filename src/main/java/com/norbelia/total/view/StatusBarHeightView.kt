/*
 * Measures itself to the status bar inset. The insets listener stores the top status-bar inset and
 * requests a layout only when that value changes. onMeasure uses the stored height and takes its
 * width from the parent's spec. Until insets arrive, the height is 0.
 */
package com.norbelia.total.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** An empty view exactly as tall as the status bar, to pad content drawn edge to edge. */
class StatusBarHeightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private var statusBarHeight = 0

    init {
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            if (top != statusBarHeight) {
                statusBarHeight = top
                requestLayout()
            }
            // Insets are returned unconsumed, so other views still receive them.
            insets
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), statusBarHeight)
    }
}
