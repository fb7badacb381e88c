/*
 * Resolves a readable File for a gallery ScanEntity's Uri by trying four sources in order. First
 * it accepts a file Uri that lies inside the app's cache or files directory. Below Android 10 it
 * then tries the MediaStore "_data" column. Next it copies the content into a private cache
 * subfolder, and last it queries "_data" again. getContentFilePathFromUri reads only the first
 * cursor row, and copyUriToPrivateCache names its copy with an extension from getExtensionFromUri.
 * The only shared state is the "feedback_uploads" folder on disk, and nothing here deletes the
 * copies.
 */
package com.norbelia.total.image.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import com.norbelia.total.image.gallery.entity.ScanEntity
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

object GalleryUtils {

    /**
     * Returns null when the query gives no cursor, no rows, or no "_data" column.
     */
    private fun getContentFilePathFromUri(context: Context, contentUri: Uri): String? {
        val cursor = context.contentResolver.query(contentUri, null, null, null, null)
        var path: String? = null
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndex gives -1 for an absent column, which is why the index is checked
                // before reading.
                val index = cursor.getColumnIndex("_data")
                if (index >= 0) {
                    path = cursor.getString(index)
                }
            }
            cursor.close()
        }
        return path
    }

    /**
     * 将媒体URI内容复制到应用私有缓存目录，返回File对象。
     * 使用应用内部私有目录，处理外部存储权限问题。
     */
    fun copyUriToPrivateCache(context: Context, uri: Uri, isVideo: Boolean = false): File? {
        try {
            val extension = getExtensionFromUri(context, uri, isVideo)
            // 使用应用内部私有的 cache 目录（会自动在清除缓存时被清理）
            val cacheDir = File(context.cacheDir, "feedback_uploads")
            // If the folder cannot be created, opening the output stream throws and the catch
            // returns null.
            if (!cacheDir.exists()) cacheDir.mkdirs()
            
            // The timestamp plus a random UUID keeps names unique even for two calls in the same
            // millisecond.
            val fileName = "upload_${System.currentTimeMillis()}_${UUID.randomUUID()}.$extension"
            val outputFile = File(cacheDir, fileName)
            
            // A null input stream writes nothing, so the file never exists and the check below
            // returns null.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(outputFile).use { output ->
                    input.copyTo(output)
                }
            }
            
            // An empty copy counts as failure, though the zero-length file is left on disk.
            return if (outputFile.exists() && outputFile.length() > 0) outputFile else null
        } catch (e: Exception) {
            // Any exception, such as a missing provider or an I/O error, becomes a null result
            // instead of propagating.
            e.printStackTrace()
            return null
        }
    }

    /**
     * Falls back when getType returns null or empty, throws, or has no mapped extension; for
     * example "image/png" gives "png", while an unknown type with isVideo true gives "mp4".
     */
    fun getExtensionFromUri(context: Context, uri: Uri, isVideo: Boolean = false): String {
        var extension: String? = null
        try {
            val mimeType = context.contentResolver.getType(uri)
            if (!mimeType.isNullOrEmpty()) {
                 extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            }
        } catch (_: Exception) {}
        
        if (extension == null) {
             // 兜底：无法解析时按媒体类型给默认扩展名
             return if (isVideo) "mp4" else "jpg"
        }
        return extension
    }

    /**
     * Returns null only after all four steps fail.
     */
    fun getFileFromScanEntity(context: Context, scanEntity: ScanEntity): File? {
        val uri = scanEntity.uri
        
        // 1. 直接处理 File URI
        if (uri.scheme == "file") {
            uri.path?.let { path ->
                val file = File(path)
                // 仅当文件可读且位于应用私有的 cache 或 files 目录时才使用原始路径
                if (file.exists() && file.canRead()) {
                    // The check compares absolute-path prefixes, so a readable file elsewhere
                    // still falls through to the later steps.
                    val isAppCache = file.absolutePath.startsWith(context.cacheDir.absolutePath) ||
                                    file.absolutePath.startsWith(context.filesDir.absolutePath)
                    if (isAppCache) return file
                }
            }
        }

        // 2. 尝试直接通过 MediaStore 查询路径（仅限 Android 10 以下）
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // From Android 10 (Q) on, this step is skipped and the content is copied instead.
            try {
                val filePath = getContentFilePathFromUri(context, uri)
                if (!filePath.isNullOrEmpty()) {
                    val file = File(filePath)
                    if (file.exists() && file.canRead()) {
                        return file
                    }
                }
            } catch (_: Throwable) {}
        }

        // 3. 兜底：复制到私有缓存目录并返回
        val privateFile = copyUriToPrivateCache(context, uri, scanEntity.isVideo)
        if (privateFile != null && privateFile.exists() && privateFile.length() > 0) {
            return privateFile
        }

        // 4. 最后再尝试通过 MediaStore 查询可读的路径
        return try {
            // This is reached only when copying failed, and on every SDK level it accepts the
            // "_data" path only if that file exists and is readable.
            val filePath = getContentFilePathFromUri(context, uri)
            if (!filePath.isNullOrEmpty()) {
                val file = File(filePath)
                if (file.exists() && file.canRead()) file else null
            } else null
        } catch (_: Throwable) {
            null
        }
    }
}
