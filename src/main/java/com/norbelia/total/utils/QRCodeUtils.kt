package com.norbelia.total.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Makes QR code bitmaps with ZXing, off the main thread. */
object QRCodeUtils {
    /** A black-on-white QR bitmap of [content], or null when the content is empty or fails to encode. */
    suspend fun generateQRCodeAsync(content: String?, width: Int, height: Int): Bitmap? =
        withContext(Dispatchers.Default) {
            if (content.isNullOrEmpty()) return@withContext null
            try {
                val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
                val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
                val pixels = IntArray(matrix.width * matrix.height)
                for (y in 0 until matrix.height) {
                    for (x in 0 until matrix.width) {
                        pixels[y * matrix.width + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
                    }
                }
                Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            } catch (e: Exception) {
                LL.e("QRCodeUtils", "encode failed: ${e.message}", e)
                null
            }
        }
}
