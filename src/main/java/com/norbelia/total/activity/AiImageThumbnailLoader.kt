/*
 * Turns an image reference string into a Bitmap for a thumbnail, and turns an image Uri into
 * base64 text. The loader writes straight into a Compose MutableState that the caller reads, runs
 * on whatever dispatcher invokes it, and ignores every string that is neither a data URL nor a
 * content or file URI.
 */
package com.norbelia.total.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.utils.AGAiImageHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AiImageThumbnailLoader(
    private val imageUrl: String,
    private val context: Context,
    private val bitmap: MutableState<Bitmap?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Only the text after the first comma is base64-decoded; if the bytes are not a
            // decodable image, decodeByteArray returns null and the thumbnail becomes null.
            if (imageUrl.startsWith("data:image")) {
                val imageBytes = Base64.decode(
                    imageUrl.substringAfter(","),
                    Base64.DEFAULT
                )
                bitmap.value =
                    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                return
            }

            // A null input stream skips the assignment and leaves the previous bitmap in place.
            if (imageUrl.startsWith("content://") || imageUrl.startsWith("file://")) {
                val uri = Uri.parse(imageUrl)
                context.contentResolver.openInputStream(uri)?.use { inputStream ->
                    bitmap.value = BitmapFactory.decodeStream(inputStream)
                }
            }
        } catch (e: Exception) {
            // An image that cannot be read leaves the thumbnail unchanged
        }
    }
}

/** Reads an image Uri and returns it as a compressed base64 data URL, or null when unreadable. */
suspend fun FragmentActivity.uriToBase64(uri: Uri): String? = withContext(Dispatchers.IO) {
    // A failed open or decode becomes null through runCatching, as does a missing stream or
    // bitmap, before any conversion is tried.
    runCatching { contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
        .getOrNull()?.let { AGAiImageHelper.bitmapToBase64(it) }
}
