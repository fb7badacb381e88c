/*
 * Stores a Uri as a string in the default MMKV store, and on reading it back returns the Uri only
 * if it can still be opened.
 */
package com.norbelia.total.utils

import android.net.Uri
import androidx.core.net.toUri
import com.norbelia.total.AGBase
import com.tencent.mmkv.MMKV

object MMKVUriSaveUtils {

    fun loadUri(key: String): Uri? {
        val mContext = AGBase.mContext
        val kv = MMKV.defaultMMKV()
        val uriString = kv.decodeString(key)
        return if (uriString != null) {
            val uri = uriString.toUri()
            try {
                // Opening and closing a stream checks that the Uri is still readable. Any failure
                // returns null but leaves the stored string in place.
                mContext.contentResolver.openInputStream(uri)?.close()
                uri
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    fun saveUri(key: String, uri: Uri?) {
        val kv = MMKV.defaultMMKV()
        if (uri != null) {
            kv.encode(key, uri.toString())
        } else {
            // Saving null deletes the key.
            kv.remove(key)
        }
    }
}
