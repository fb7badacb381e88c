/*
 * Holds one picked or scanned media item and lets it travel between Android components as a
 * Parcelable. writeToParcel and the CREATOR handle the fields in the same fixed order, so any
 * added field must be written and read back at the same position.
 */
package com.norbelia.total.image.gallery.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ScanEntity(
    val uri: Uri = Uri.EMPTY,
    val id: Long = 0L,
    val parent: Long = 0L,
    val size: Long = 0L,
    val duration: Long = 0L,
    val dateModified: Long = 0L,
    val bucketDisplayName: String = "PhotoPicker",
    val mimeType: String = "",
    val displayName: String = "",
    val count: Int = 0,
    var isSelected: Boolean = false,
    val isVideo: Boolean = false
) : Parcelable {

    /**
     * Any entity not flagged as video counts as an image, GIFs included.
     */
    val isImage: Boolean get() = !isVideo
    /**
     * True when either the MIME type or the file name mentions gif, ignoring case; for example
     * mimeType "image/gif" or displayName "a.GIF".
     */
    val isGif: Boolean
        get() = mimeType.contains("gif", true) || displayName.endsWith(".gif", true)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeLong(id)
        dest.writeLong(parent)
        dest.writeLong(size)
        dest.writeLong(duration)
        dest.writeLong(dateModified)
        dest.writeString(bucketDisplayName)
        dest.writeString(mimeType)
        dest.writeString(displayName)
        dest.writeInt(count)
        // Booleans are written as ints, 1 for true and 0 for false, and createFromParcel turns any
        // nonzero int back into true.
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(if (isVideo) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ScanEntity> {
        override fun createFromParcel(parcel: Parcel): ScanEntity {
            return ScanEntity(
                parcel.readParcelable(ScanEntity::class.java.classLoader)!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ScanEntity?> = arrayOfNulls(size)
    }
}
