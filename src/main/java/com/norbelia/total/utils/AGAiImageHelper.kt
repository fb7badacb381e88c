/*
 * Prepares images for AI vision requests and opens the image-to-text bottom sheet. Bitmaps are
 * downscaled if needed and encoded as JPEG base64 data URLs. Whether a model supports vision is
 * decided from its flag and then from keywords in its id. The dialog entry points differ only in
 * whether a Bitmap or an optional Uri goes into the custom view bound to the BottomDialog.
 */
package com.norbelia.total.utils

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import androidx.core.graphics.scale
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.R
import com.norbelia.total.bean.AGAiModel
import com.kongzue.dialogx.dialogs.BottomDialog
import java.io.ByteArrayOutputStream

object AGAiImageHelper {

    /** 将 Bitmap 转换为 base64 data URL（自动压缩），失败返回 null */
    fun bitmapToBase64(bitmap: Bitmap, maxDim: Int = 1280): String? {
        return try {
            val width = bitmap.width
            val height = bitmap.height
            // Only images with a side above maxDim are shrunk, keeping the aspect ratio; smaller
            // images are never upscaled. For example, 4000x3000 with maxDim 1280 gives ratio 0.32
            // and a 1280x960 result.
            val scaledBitmap = if (width > maxDim || height > maxDim) {
                val ratio = maxDim.toFloat() / maxOf(width, height)
                val newWidth = (width * ratio).toInt()
                val newHeight = (height * ratio).toInt()
                bitmap.scale(newWidth, newHeight)
            } else {
                bitmap
            }

            val outputStream = ByteArrayOutputStream()
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            val byteArray = outputStream.toByteArray()
            "data:image/jpeg;base64," + Base64.encodeToString(byteArray, Base64.NO_WRAP)
        } catch (_: Exception) {
            // Any failure while scaling, compressing or encoding gives null instead of an
            // exception.
            null
        }
    }


    /**
     * 判断模型是否支持 vision。
     *
     * 除模型自身的 vision 标记外，按模型 id 中的关键字判断；id 含 "ocr" 的模型不视为 vision 模型。
     */
    fun isVisionModel(model: AGAiModel): Boolean {
        if (model.isVision) return true
        val id = model.id.lowercase()
        // The ocr check runs before the keyword checks, so an id containing both "ocr" and "vl" is
        // rejected. An explicit isVision flag still wins, since it is checked first.
        if (id.contains("ocr")) return false
        return id.contains("vl") || id.contains("vision") || id.contains("4v") ||
                id.contains("4.5v") || id.contains("telemm")
    }

    fun showImageToTextDialog(
        activity: FragmentActivity,
        bitmap: Bitmap,
        config: AGAiImageConfig = AGAiImageConfig(),
        onApply: ((String) -> Unit)? = null
    ) {
        BottomDialog.build()
            .setCustomView(ImageBitmapDialogView(activity, bitmap, config, onApply, R.layout.layout_compose_empoty))
            .setAllowInterceptTouch(false)
            .show()
    }

    fun showImageToTextDialog(
        activity: FragmentActivity,
        imageUri: Uri? = null,
        config: AGAiImageConfig = AGAiImageConfig(),
        onApply: ((String) -> Unit)? = null
    ) {
        BottomDialog.build()
            .setCustomView(ImageUriDialogView(activity, imageUri, config, onApply, R.layout.layout_compose_empoty))
            .setAllowInterceptTouch(false)
            .show()
    }

    fun showImageToTextDialog(
        activity: FragmentActivity,
        onApply: ((String) -> Unit)? = null
    ) {
        // Naming imageUri picks the Uri overload, so the sheet opens with a null Uri and the
        // default config.
        showImageToTextDialog(activity, imageUri = null, config = AGAiImageConfig(), onApply = onApply)
    }
}
