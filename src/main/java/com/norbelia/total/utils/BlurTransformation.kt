/*
 * Glide transformation that softens an image by shrinking it to one eighth of its size and scaling
 * it back up with filtering, then darkens it with a translucent black layer. updateDiskCacheKey,
 * equals and hashCode make Glide's caches treat instances with the same two parameters as the same
 * transformation.
 */
package com.norbelia.total.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blur transformation for Glide: downscales and upscales the image, then adds a dark overlay
 */
class BlurTransformation(
    private val blurRadius: Int = 25,
    private val overlayAlpha: Int = 40
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Example: 800×600 shrinks to 100×75, which is then stretched to the output size.
        // coerceAtLeast keeps tiny images at 1 pixel, because createScaledBitmap rejects 0.
        val scaledWidth = (toTransform.width * 0.125f).toInt().coerceAtLeast(1)
        val scaledHeight = (toTransform.height * 0.125f).toInt().coerceAtLeast(1)

        // Downscale for blur effect
        val scaled = Bitmap.createScaledBitmap(toTransform, scaledWidth, scaledHeight, true)
        val blurred = Bitmap.createScaledBitmap(scaled, outWidth, outHeight, true)

        // createScaledBitmap can return its input when the sizes match, so scaled is recycled only
        // if it is neither the source nor the bitmap still to be drawn.
        if (scaled != toTransform && scaled != blurred) {
            scaled.recycle()
        }

        // Add dark overlay
        val result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(blurred, 0f, 0f, null)

        val paint = Paint().apply {
            // The default alpha is 40 of 255, about 16% black.
            color = Color.argb(overlayAlpha, 0, 0, 0)
        }
        canvas.drawRect(0f, 0f, outWidth.toFloat(), outHeight.toFloat(), paint)

        if (blurred != result) {
            blurred.recycle()
        }

        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransformation($blurRadius,$overlayAlpha)".toByteArray())
    }

    override fun equals(other: Any?): Boolean {
        return other is BlurTransformation &&
                other.blurRadius == blurRadius &&
                other.overlayAlpha == overlayAlpha
    }

    override fun hashCode(): Int {
        // With the defaults this is 25*31+40 = 815, and it agrees with equals.
        return blurRadius * 31 + overlayAlpha
    }
}
