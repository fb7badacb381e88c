/*
 * Draws the scan overlay. On each draw the frame is recomputed from the bound anchor's window
 * position relative to this view, or as a centred square when no anchor is laid out. Eight rects
 * form L-shaped corner marks. While the infinite animator runs, its 0..1 value moves a 2dp line
 * down the frame. Start and stop may be called repeatedly, and detaching stops the animation.
 */
package com.norbelia.total.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * The scan frame over the camera preview: four corner marks around the anchor view's bounds and
 * a line that sweeps down inside them while the animation runs.
 */
class AGScanBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF4CAF50.toInt() }
    private val frame = Rect()
    private var anchor: View? = null
    private var animator: ValueAnimator? = null
    /**
     * The animator's current value in 0..1. It is only read while animator is non-null.
     */
    private var lineFraction = 0f
    private val density = resources.displayMetrics.density

    /** The frame follows this view's position and size. */
    fun bindAnchor(view: View) {
        anchor = view
        // The frame is derived from the anchor in onDraw, so every anchor layout change triggers a
        // redraw. The listener is never removed, and each bind adds another.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> invalidate() }
        invalidate()
    }

    fun startScanAnimation() {
        // At most one animator runs; a second start call does nothing.
        if (animator != null) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                lineFraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopScanAnimation() {
        animator?.cancel()
        // Clearing the field hides the line in onDraw and lets a later start build a fresh
        // animator.
        animator = null
        invalidate()
    }

    override fun onDetachedFromWindow() {
        // Ends the infinite animation so it stops invalidating a view that is off screen.
        stopScanAnimation()
        super.onDetachedFromWindow()
    }

    private fun updateFrame() {
        val a = anchor
        // A width of 0 means the anchor has not been laid out yet.
        if (a == null || a.width == 0) {
            // Example: a 1000x1600 view gives side 700 and the frame (150,450)-(850,1150).
            val side = (minOf(width, height) * 0.7f).toInt()
            frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2)
            return
        }
        // Both positions are in window coordinates, so their difference places the anchor in this
        // view's own coordinates, whatever parents they sit in.
        val mine = IntArray(2).also { getLocationInWindow(it) }
        val theirs = IntArray(2).also { a.getLocationInWindow(it) }
        val left = theirs[0] - mine[0]
        val top = theirs[1] - mine[1]
        frame.set(left, top, left + a.width, top + a.height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateFrame()
        // len is each corner arm's length (20dp) and w its thickness (3dp).
        val len = 20 * density
        val w = 3 * density
        val f = frame
        // top-left, top-right, bottom-left, bottom-right corner marks
        canvas.drawRect(f.left.toFloat(), f.top.toFloat(), f.left + len, f.top + w, paint)
        canvas.drawRect(f.left.toFloat(), f.top.toFloat(), f.left + w, f.top + len, paint)
        canvas.drawRect(f.right - len, f.top.toFloat(), f.right.toFloat(), f.top + w, paint)
        canvas.drawRect(f.right - w, f.top.toFloat(), f.right.toFloat(), f.top + len, paint)
        canvas.drawRect(f.left.toFloat(), f.bottom - w, f.left + len, f.bottom.toFloat(), paint)
        canvas.drawRect(f.left.toFloat(), f.bottom - len, f.left + w, f.bottom.toFloat(), paint)
        canvas.drawRect(f.right - len, f.bottom - w, f.right.toFloat(), f.bottom.toFloat(), paint)
        canvas.drawRect(f.right - w, f.bottom - len, f.right.toFloat(), f.bottom.toFloat(), paint)
        if (animator != null) {
            // The line's top runs from f.top to f.bottom - w. Example: a 700px frame at density 3
            // (w = 9) puts it 345.5px down at fraction 0.5.
            val y = f.top + (f.height() - w) * lineFraction
            canvas.drawRect(f.left + w, y, f.right - w, y + 2 * density, linePaint)
        }
    }
}
