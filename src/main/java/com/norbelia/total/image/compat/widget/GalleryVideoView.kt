/*
 * A VideoView whose measuring step keeps the size that VideoView's own onMeasure works out, then
 * stores that same width and height again as the measured dimensions.
 */
package com.norbelia.total.image.compat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class GalleryVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : VideoView(context, attrs, defStyleAttr) {

    // 复写VideoView中的onMeasure
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec) // 获取视频的宽高
        // Reads back the width and height that super.onMeasure has just set.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }
}
