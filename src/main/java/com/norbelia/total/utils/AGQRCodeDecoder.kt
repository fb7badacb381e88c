/*
 * Decodes barcodes with ZXing from either a caller-supplied bitmap or a content URI. For a URI,
 * the image is read twice: first for its bounds only, then with a power-of-two sample size so the
 * bitmap stays near 1000x1000. The pixels become a luminance source and go through up to three
 * decode attempts, stopping at the first non-empty text. The public suspend functions run on
 * Dispatchers.IO and return a Result.
 */
package com.norbelia.total.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream
import java.util.NoSuchElementException

object AGQRCodeDecoder {

    /**
     * Passed as POSSIBLE_FORMATS so the reader attempts only these symbologies.
     */
    private val supportedFormats: List<BarcodeFormat> = listOf(
        BarcodeFormat.QR_CODE,
        BarcodeFormat.CODE_128,
        BarcodeFormat.CODE_39,
        BarcodeFormat.EAN_13,
        BarcodeFormat.EAN_8,
        BarcodeFormat.DATA_MATRIX,
        BarcodeFormat.AZTEC
    )

    /**
     * Built once and shared by every decode call. TRY_HARDER trades speed for accuracy.
     */
    private val decodeHints: MutableMap<DecodeHintType, Any?> = HashMap<DecodeHintType, Any?>().apply {
        put(DecodeHintType.CHARACTER_SET, "UTF-8")
        put(DecodeHintType.TRY_HARDER, true)
        put(DecodeHintType.POSSIBLE_FORMATS, supportedFormats)
    }

    /**
     * Doubles while both halved dimensions stay at or above the request. For 4000x3000 with
     * 1000x1000, halves are 2000x1500: 1 passes and becomes 2, then 750 < 1000 stops the loop, so
     * it returns 2.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height: Int, width: Int) = options.outHeight to options.outWidth
        var inSampleSize = 1
        // Images already within the request keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    private fun decodeFromBitmapInternal(bitmap: Bitmap): Result<String> {
        val width = bitmap.width
        val height = bitmap.height
        // One ARGB int per pixel; the stride equals the width, so rows are packed.
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val source = RGBLuminanceSource(width, height, pixels)
        val reader = MultiFormatReader()

        try {
            // The hybrid binarizer uses local thresholds, which handle uneven lighting, so it is
            // tried first.
            val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
            val result = reader.decode(binaryBitmap, decodeHints)
            if (!result.text.isNullOrEmpty()) {
                return Result.success(result.text)
            }
        } catch (_: Exception) {
            // 继续降级尝试
        }

        try {
            // The global histogram threshold is a fallback for images where local thresholding
            // finds nothing.
            val binaryBitmap = BinaryBitmap(GlobalHistogramBinarizer(source))
            val result = reader.decode(binaryBitmap, decodeHints)
            if (!result.text.isNullOrEmpty()) {
                return Result.success(result.text)
            }
        } catch (_: Exception) {
            // 继续降级尝试
        }

        try {
            // Inverting the luminance lets light-on-dark codes be read.
            val inverted = source.invert()
            val binaryBitmap = BinaryBitmap(HybridBinarizer(inverted))
            val result = reader.decode(binaryBitmap, decodeHints)
            if (!result.text.isNullOrEmpty()) {
                return Result.success(result.text)
            }
        } catch (_: Exception) {
            // 所有尝试失败
        }

        // Reached only when all three attempts threw or gave empty text.
        return Result.failure(NoSuchElementException("No barcode found in image"))
    }

    internal fun decodeSampledBitmapFromUri(
        context: Context,
        uri: Uri,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? {
        var bounds: BitmapFactory.Options? = null
        var options: BitmapFactory.Options? = null
        var inputForBounds: InputStream? = null
        var inputForDecode: InputStream? = null

        try {
            inputForBounds = context.contentResolver.openInputStream(uri) ?: return null
            bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds, only outWidth and outHeight are filled. That stream is
            // consumed, so a second one is opened.
            BitmapFactory.decodeStream(inputForBounds, null, bounds)
            inputForBounds.close()

            options = BitmapFactory.Options().apply {
                inSampleSize = calculateInSampleSize(bounds, reqWidth, reqHeight)
                inJustDecodeBounds = false
            }
            inputForDecode = context.contentResolver.openInputStream(uri)
            if (inputForDecode == null) {
                inputForBounds.close()
                return null
            }
            // decodeStream can return null for data it cannot decode, and that null goes back to
            // the caller.
            val bitmap = BitmapFactory.decodeStream(inputForDecode, null, options)
            try {
                inputForDecode.close()
            } catch (_: Exception) {
                // ignore
            }
            return bitmap
        } catch (_: Exception) {
            return null
        } finally {
            try {
                inputForDecode?.close()
            } catch (_: Exception) {
                // ignore
            }
            try {
                inputForBounds?.close()
            } catch (_: Exception) {
                // ignore
            }
        }
    }

    /**
     * The caller keeps ownership of the bitmap, and it is not recycled here.
     */
    suspend fun decodeFromBitmap(bitmap: Bitmap): Result<String> = withContext(Dispatchers.IO) {
        decodeFromBitmapInternal(bitmap)
    }

    suspend fun decodeFromUri(context: Context, uri: Uri): Result<String> = withContext(Dispatchers.IO) {
        try {
            // A null bitmap becomes an IllegalArgumentException failure, not a thrown error.
            val bitmap = decodeSampledBitmapFromUri(context, uri, 1000, 1000)
                ?: return@withContext Result.failure(IllegalArgumentException("Unable to decode bitmap from uri"))
            val result = decodeFromBitmapInternal(bitmap)
            // This bitmap was created here, so it is recycled once its text has been extracted.
            bitmap.recycle()
            result
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }
}
