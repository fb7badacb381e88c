/*
 * Gets the data URL for the image currently held in Compose state, as a suspend callable. The
 * Bitmap state takes priority over the Uri state when both are set.
 */
package com.norbelia.total.utils

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.activity.uriToBase64

internal class Base64DataUrlTask(
    private val activity: FragmentActivity,
    private val currentBitmap: MutableState<Bitmap?>,
    private val currentImageUri: MutableState<Uri?>
) {
    /** 优先使用当前 Bitmap，其次读取当前图片 Uri，都没有则返回 null */
    suspend operator fun invoke(): String? {
        currentBitmap.value?.let { return AGAiImageHelper.bitmapToBase64(it) }
        val uri = currentImageUri.value ?: return null
        // The Uri path goes through the activity extension, which is why the activity is held
        // here.
        return activity.uriToBase64(uri)
    }
}
