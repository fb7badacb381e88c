/*
 * Builds picker requests and turns picked URIs into ScanEntity objects. uriToScanEntity reads the
 * name, size, id and modification time from the content resolver for content URIs, or from the
 * file system for file URIs. Where a value can't be read, it falls back to a default.
 * urisToScanEntities applies it to each URI in order and numbers the results.
 */
package com.norbelia.total.image.picker

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.norbelia.total.image.gallery.entity.ScanEntity
import java.io.File

object AGPhotoPicker {

    @JvmStatic
    fun createRequest(mediaType: AGMediaType = AGMediaType.ImageOnly): PickVisualMediaRequest {
        return PickVisualMediaRequest(mediaType.toVisualMediaType())
    }

    @JvmStatic
    fun isPhotoPickerAvailable(context: Context): Boolean {
        return ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context)
    }

    @JvmStatic
    fun uriToScanEntity(context: Context, uri: Uri): ScanEntity {
        var displayName = ""
        var size = 0L
        var mimeType = ""
        // These are the fallbacks: the URI's hash stands in for the id, and the current time in
        // seconds stands in for the modification date, matching the seconds unit of DATE_MODIFIED.
        var id = uri.hashCode().toLong()
        var dateModified = System.currentTimeMillis() / 1000

        if ("content".equals(uri.scheme, true)) {
            mimeType = context.contentResolver.getType(uri) ?: ""

            val projection = arrayOf(
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATE_MODIFIED
            )
            // If the query fails, the fallback id and date, the empty name and the zero size stay
            // in place instead of an exception reaching the caller.
            try {
                context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                        if (nameIndex != -1) {
                            displayName = cursor.getString(nameIndex) ?: ""
                        }

                        val sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
                        if (sizeIndex != -1) {
                            size = cursor.getLong(sizeIndex)
                        }

                        // id and date are optional; keep the fallbacks if they can't be read
                        try {
                            val idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                            if (idIndex != -1) {
                                id = cursor.getLong(idIndex)
                            }
                            val dateIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
                            if (dateIndex != -1) {
                                dateModified = cursor.getLong(dateIndex)
                            }
                        } catch (_: Exception) {}
                    }
                }
            } catch (_: Exception) {}
        } else if ("file".equals(uri.scheme, true)) {
            uri.path?.let { path ->
                val file = File(path)
                displayName = file.name
                size = file.length()
                // Divides by 1000 because File.lastModified gives milliseconds while the entity
                // stores seconds.
                dateModified = file.lastModified() / 1000
            }
        }

        // Without a name, the last path segment is used; only if that is null does it generate a
        // name of media_ followed by the current milliseconds.
        if (displayName.isEmpty()) {
            displayName = uri.lastPathSegment ?: "media_${System.currentTimeMillis()}"
        }
        // Video is decided by the MIME prefix or by the extension, ignoring case; for example, an
        // empty type with the name "clip.MOV" gives true.
        val isVideo = mimeType.startsWith("video/", true) ||
            displayName.endsWith(".mp4", true) ||
            displayName.endsWith(".mov", true) ||
            displayName.endsWith(".mkv", true)

        // Each entity comes back already selected with count 1, and parent keeps its default of 0.
        return ScanEntity(
            uri = uri,
            id = id,
            size = size,
            dateModified = dateModified,
            bucketDisplayName = "PhotoPicker",
            mimeType = mimeType,
            displayName = displayName,
            count = 1,
            isSelected = true,
            isVideo = isVideo
        )
    }

    @JvmStatic
    fun urisToScanEntities(context: Context, uris: List<Uri>): ArrayList<ScanEntity> {
        // Overwrites count with the 1-based position, so three URIs give entities with counts 1, 2
        // and 3.
        return ArrayList(uris.mapIndexed { index, uri ->
            uriToScanEntity(context, uri).copy(count = index + 1)
        })
    }
}
